/*
 * Passes a push token from Java to a Lua callback and forwards notification settings to
 * GcmDBManager. One shared instance holds the Lua function handle, and a static field holds the
 * activity given to init. updateGcmSetting passes that activity on as the database context, so
 * init must run first.
 */
package com.belnetra.fcmpush;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FcmHelper {
	private static Cocos2dxActivity _activity;
	private int updateTokenCallbackHandler = -1;
	
	public void setUpdateTokenCallbackHandler(int callbackFunc) {
		updateTokenCallbackHandler = callbackFunc;
	}
	
	private static class FcmHelperHolder {
		public static final FcmHelper INSTANCE = new FcmHelper();
	}
	public static FcmHelper getInstance() {
		return FcmHelperHolder.INSTANCE;
	}
	public void init(Cocos2dxActivity activity) {
		_activity = activity;
	}
	
	public void updateToken(String token) {
		// -1 means no handler is set. After one call the handler is released and reset, so later
		// tokens are dropped until a new handler is set.
		if(updateTokenCallbackHandler != -1) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(updateTokenCallbackHandler, token);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(updateTokenCallbackHandler);
			updateTokenCallbackHandler = -1;
		}	
	}
	
	public void updateGcmSetting(int setting_battle, int setting_alert, int setting_troop, int setting_queue, int setting_union, int setting_captive, int setting_market, int setting_system) {
		GcmDBManager.getInstance().updateGcmSetting(_activity, setting_battle, setting_alert, setting_troop, setting_queue,  setting_union, setting_captive, setting_market, setting_system);
	}
}
