/*
 * Deletes a file and reports whether the delete succeeded.
 */
package com.dormetia.odm.kissfit.common.util;

import java.io.File;

public class ScalingUtilities {

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
