package com.dalterix.smartsell.sdk;

import android.content.pm.PackageManager;

public class RootDetection {

    private static final String[] FRIDA_PACKAGES = {"re.frida.server"};

    /**
     * True when a package known to carry the Frida server is installed.
     */
    public static boolean isFridaPresent(PackageManager packageManager) {
        for (String packageName : FRIDA_PACKAGES) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
