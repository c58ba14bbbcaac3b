/*
 * Preference key strings and default values for the alarm options, read and written under these
 * names by the settings screen.
 */
package com.fendarex.findphone;

public class OverAllPrefs {

	public static String VIBRATE = "br";

	public static boolean VIBRATE_DEF = true;

	public static String RINGTONE = "vfd";

	public static int RINGTONE_DEF = 0;
	public static String SOUND = "nyd";

	public static boolean SOUND_DEF = true;

	public static String FLASHLIGHT = "ces";

	public static boolean FLASHLIGHT_DEF = true;

	public static String VOLUME = "bt";
}
