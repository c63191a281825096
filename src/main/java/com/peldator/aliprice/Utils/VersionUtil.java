package com.peldator.aliprice.Utils;

import com.peldator.aliprice.Config.SPKeys;

/**
 * Compares the installed version ("currentVersion", stored at start-up) with the newest one the update check
 * stored ("versionInterface").
 */
public class VersionUtil {
    /**
     * Seconds between two reminders of an optional update: one day.
     */
    public static int Version_Time_Interval = 24 * 60 * 60;

    public static String getAppVersion() {
        return (String) SPUtils.get(SPKeys.SP_CURRENT_VERSION, "");
    }

    /**
     * True when a newer version than the installed one is out: the versions are compared number by number, so
     * "1.10" is newer than "1.9" and "2" newer than "1.0". False while no update check has answered.
     */
    public static boolean hasNewVersionInstalled() {
        String[] newest = ((String) SPUtils.get(SPKeys.SP_Version_Interface, "")).split("\\D+");
        String[] installed = getAppVersion().split("\\D+");
        for (int i = 0; i < newest.length; i++) {
            long n = newest[i].isEmpty() ? 0 : Long.parseLong(newest[i]);
            long c = i < installed.length && !installed[i].isEmpty() ? Long.parseLong(installed[i]) : 0;
            if (n != c) {
                return n > c;
            }
        }
        return false;
    }
}
