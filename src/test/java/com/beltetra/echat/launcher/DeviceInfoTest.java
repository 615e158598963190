/*
 * Checks how DeviceInfo sorts the device into families by setting one Build field at a time
 * through ShadowBuild and reading all six checks at once as a six-letter code.
 */
package com.beltetra.echat.launcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * This is taken once, before any field changes, so the later assertions pass only if the
     * checks read Build on each call.
     */
    private final DeviceInfo info = DeviceInfo.getInstance();

    /** The families that the checks report, in the order G21, BaoJie, Z18, H28Y, MX, special. */
    private String families() {
        // Each check fills a fixed slot with its letter or a dash, so "G----S" means only the G21
        // and special checks are true.
        return "" + (info.isG21Device() ? "G" : "-") + (info.isBaoJieDevice() ? "B" : "-")
                + (info.isZ18Device() ? "Z" : "-") + (info.isH28YDevice() ? "H" : "-")
                + (info.isMXDevice() ? "M" : "-") + (info.isSpecialDevice() ? "S" : "-");
    }

    @Test
    public void familiesComeFromBuild() {
        assertEquals("------", families());
        ShadowBuild.setModel("PUXING X");
        assertEquals("G----S", families());
        ShadowBuild.setModel("K400");
        assertEquals("-B----", families());
        ShadowBuild.setModel("xl_h9");
        assertEquals("----M-", families());
        ShadowBuild.setModel("mx_b5");
        assertEquals("----M-", families());
        // Before the next field is tried, MODEL is set back to a value that matches nothing, so
        // DEVICE, PRODUCT and BOARD are each tested alone.
        ShadowBuild.setModel("other");
        ShadowBuild.setDevice("L809");
        assertEquals("G----S", families());
        ShadowBuild.setDevice("other");
        ShadowBuild.setProduct("UNIPRO_1");
        assertEquals("G----S", families());
        ShadowBuild.setProduct("other");
        ShadowBuild.setBoard("DJ017");
        assertEquals("--Z--S", families());
        ShadowBuild.setBoard("DJ035");
        assertEquals("---H-S", families());
    }
}
