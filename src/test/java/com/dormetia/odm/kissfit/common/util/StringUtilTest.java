/*
 * Checks StringUtil's test for empty text and its text-to-short parsing with a fallback value.
 */
package com.dormetia.odm.kissfit.common.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checks the login, edit-information and about screens make. */
public class StringUtilTest {

    @Test
    public void emptyTextAndNumberInput() {
        assertTrue(StringUtil.isNull(null));
        assertTrue(StringUtil.isNull(""));
        // The word null in any case counts as empty, but a lone space does not, so the text is
        // never trimmed.
        assertFalse(StringUtil.isNotNull("null"));   // the text "null" as a server may send it
        assertTrue(StringUtil.isNull("NULL"));
        assertTrue(StringUtil.isNotNull("Ann"));
        assertTrue(StringUtil.isNotNull(" "));
        // Height input: unreadable, empty or beyond a short gives the default.
        assertEquals(170, StringUtil.shortValue("170", (short) 0));
        assertEquals(0, StringUtil.shortValue("", (short) 0));
        assertEquals(0, StringUtil.shortValue("17o", (short) 0));
        // 40000 is above the short maximum of 32767, so it falls back to the default just as
        // unreadable text does.
        assertEquals(0, StringUtil.shortValue("40000", (short) 0));
    }
}
