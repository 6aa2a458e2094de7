/*
 * Declares one public string constant, named as the global log tag.
 */
package org.cocos2dx.lua;

public class Constants {
	public static final String global_log_tag = "KingOfWar";
}
