/*
 * Values of the per-category push setting: off, text only, or text with sound.
 */
package com.belnetra.fcmpush;

public class GcmSettingConstants {
	public static final int GCM_SETTING_OFF = 0;
	public static final int GCM_SETTING_TXT = 1;
	public static final int GCM_SETTING_TXT_AND_SOUND = 2;
}
