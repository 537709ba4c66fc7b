/*
 * Checks the text RelationUtil.shortToRelationDesc gives for a relation code by comparing it with
 * the app's own string resources, so the check follows whatever those resources say. Code 1 maps
 * to the dad string, and an unknown code such as 50 falls back to the others string.
 */
package com.dormetia.odm.kissfit.common;

import android.content.Context;

import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.MainApplication;
import com.dormetia.qingling.R;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The relation texts the family-member list shows. */
public class RelationUtilTest extends AppTestBase {

    @Test
    public void relationTexts() {
        Context context = MainApplication.mContext;
        Locale saved = Locale.getDefault();
        try {
            // The default locale is JVM-wide, so it is saved and put back in finally even when an
            // assertion fails.
            Locale.setDefault(Locale.US);
            assertEquals(context.getString(R.string.familyRelationDad), RelationUtil.shortToRelationDesc(1, context));
            // In English (language code 2) younger siblings (11, 12) show as the older ones (9, 10).
            assertEquals(context.getString(R.string.familyRelationGege), RelationUtil.shortToRelationDesc(11, context));
            assertEquals(context.getString(R.string.familyRelationJiejie), RelationUtil.shortToRelationDesc(12, context));
            assertEquals(context.getString(R.string.familyRelationOthers), RelationUtil.shortToRelationDesc(50, context));
            Locale.setDefault(Locale.CHINA);
            // Under Locale.CHINA, code 11 keeps its own text.
            assertEquals(context.getString(R.string.familyRelationDidi), RelationUtil.shortToRelationDesc(11, context));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
