/*
 * Classifies the running handset by testing whether fixed prefixes start its Build model, device,
 * product or board strings, with one check per device family, each logging its result. A
 * holder-based singleton serves the checks, and isSpecialDevice joins three of them so a caller
 * can pick behaviour with one call.
 */
package com.beltetra.echat.launcher;

import android.os.Build;
import android.util.Log;

public class DeviceInfo {

    /**
     * The holder class is only initialised on the first call here, and the JVM runs that
     * initialisation once, so every caller gets the same instance.
     */
    public static DeviceInfo getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isG21Device() {
        boolean result = Build.MODEL.startsWith("PUXING")
                || Build.DEVICE.startsWith("L809")
                || Build.PRODUCT.startsWith("UNIPRO");
        Log.d("DeviceInfo", "isG21Device:" + result);
        return result;
    }

    public boolean isBaoJieDevice() {

        boolean result = Build.MODEL.startsWith("K400");
        Log.d("DeviceInfo", "isBaoJieDevice:" + result);
        return result;
    }


    public boolean isZ18Device() {

        boolean result = Build.BOARD.startsWith("DJ017");
        Log.d("DeviceInfo", "isZ18Device:" + result);
        return result;

    }

    public boolean isH28YDevice() {

        boolean result = Build.BOARD.startsWith("DJ035");
        Log.d("DeviceInfo", "isH_28YDevice:" + result);
        return result;

    }

    public boolean isMXDevice() {
        boolean result = Build.MODEL.startsWith("xl_h9")||Build.MODEL.startsWith("mx_b5");
        Log.d("DeviceInfo", "isMXDevice:" + result);
        return result;
    }

    /**
     * True when the G21, Z18 or H28Y check matches; the || stops at the first match, so the later
     * checks neither run nor log.
     */
    public boolean isSpecialDevice() {
        return isG21Device() || isZ18Device() || isH28YDevice();
    }

    private static class SingletonHolder {
        static DeviceInfo instance = new DeviceInfo();
    }

}
