/*
 * Checks, under Robolectric, that Utils reports the version name declared in the manifest. It also
 * checks that compareVersion orders dotted versions part by part as integers, counts missing
 * trailing parts as zero, and returns -1, 0 or 1.
 */
package com.iot.minimalism.life.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void versionNameComesFromTheManifest() throws Exception {
        assertEquals("3.5.1.4", Utils.getVersionName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void equalVersionsAndTrailingZerosCompareEqual() {
        assertEquals(0, Utils.compareVersion("3.5.1.4", "3.5.1.4"));
        assertEquals(0, Utils.compareVersion("3.5.0.0", "3.5"));
        assertEquals(0, Utils.compareVersion("3.5", "3.5.0"));
    }

    @Test
    public void partsCompareAsNumbers() {
        assertEquals(1, Utils.compareVersion("3.10", "3.9"));
        assertEquals(-1, Utils.compareVersion("3.5.1", "3.5.2.9"));
    }

    @Test
    public void aLongerVersionWithANonZeroPartWins() {
        assertEquals(1, Utils.compareVersion("3.5.1.4", "3.5.1"));
        assertEquals(-1, Utils.compareVersion("3.5", "3.5.0.1"));
    }
}
