package com.fendarex.findphone.AdClass;

/**
 * Ad network settings.
 */
public class CommonUtilities {
    /** The ad network's app id; a placeholder, as this build has no account there. */
    public static String startAppKey = "000000000";
}
