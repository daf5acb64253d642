/*
 * Checks FormatUtil's masking of names and its rounding of byte counts to whole units.
 */
package com.talratix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

    @Test
    public void namesAreMaskedAfterTheFirstCharacter() {
        // The first character is kept and each later one becomes *, so 张三丰 gives 张**. An empty
        // string gives null.
        assertEquals("张**", FormatUtil.replaceStringWithStar("张三丰"));
        assertNull(FormatUtil.replaceStringWithStar(""));
    }

    @Test
    public void sizesAreShownInWholeKilobytesOrMegabytes() {
        // 1536 bytes is 1.5 KB but shows as 1K, and 3145728 bytes is 3 × 1048576, which shows as
        // 3M.
        assertEquals("1K", FormatUtil.getSize(1536));
        assertEquals("3M", FormatUtil.getSize(3145728));
    }
}
