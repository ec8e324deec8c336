/*
 * Checks VersionUtils' SDK comparisons twice: at the Robolectric default level, which these
 * asserts take to be R or later, and again with SDK_INT forced down to Q.
 */
package com.heytap.addon.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilsTest {
    @Test
    public void checksAnswerByTheRunningSdk() {
        assertTrue(VersionUtils.greaterOrEqualsToR());
        assertTrue(VersionUtils.greaterOrEqualsToL());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final, so it is set by reflection; the finally block restores the
        // saved level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            assertTrue(VersionUtils.greaterOrEqualsToQ());
            assertTrue(VersionUtils.greaterOrEqualsToP());
            // Q is level 29 and R is 30, so the R check must fail here.
            assertFalse(VersionUtils.greaterOrEqualsToR());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
