/*
 * Stand-in for the cocos2d-x Lua bridge: it stands for the game's Lua side. Each call is recorded
 * in order, as "function <handle> <value>", "global <name> <value>" or "release <handle>", and
 * getCalls lets a caller read them.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	private static final List<String> calls = new ArrayList<String>();

	public static List<String> getCalls() {
		return calls;
	}

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		calls.add("function " + luaFunctionId + " " + value);
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		calls.add("global " + luaFunctionName + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		calls.add("release " + luaFunctionId);
		return 0;
	}
}
