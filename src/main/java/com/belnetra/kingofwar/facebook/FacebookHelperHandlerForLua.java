/*
 * Passes Facebook results on to Lua. Each callback slot holds a Lua function handle set from Lua,
 * or -1 when empty. When its result arrives, the function is called once with the result as a
 * string and then released, so one registration serves a single result. A successful deletion goes
 * instead to the global Lua function CallLuaRequestDeletedSuccess; user and friends JSON are only
 * stored, and game request posts are only logged.
 */
package com.belnetra.kingofwar.facebook;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelperHandlerForLua implements FacebookHelperCustomHandler {
	
	/**
	 * -1 marks an empty slot; a result that arrives while its slot is empty is dropped.
	 */
	private int currentLoginCallbackHandler = -1;
	private int currentLogOutCallbackHandler = -1;
	private int currentShareCallbackHandler = -1;
	private int currentOnGameRequestFetchedCallbackHandler = -1;
	
	private JSONObject myInfor = null;
	private JSONArray _friends = null;
  
	public void setCurrentLoginCallBackHandler(int methodHandler){
		currentLoginCallbackHandler = methodHandler;
	}
	
	public void setCurrentLogOutCallBackHandler(int methodHandler) {
		currentLogOutCallbackHandler = methodHandler;
	}
	
	public void setCurrentOnGameRequestFetchedCallbackHandler(int methodHandler) {
		currentOnGameRequestFetchedCallbackHandler = methodHandler;
	}
	
	public void setCurrentShareCallBackHandler(int methodHandler) {
		currentShareCallbackHandler = methodHandler;
	}
	
	@Override
	public void onLogin(String userid) {
		Log.d("HelloFacebook", "onLogin");
		if(currentLoginCallbackHandler != -1) {
			// userid is "false" when the login was cancelled or failed; String.valueOf turns a
			// null id into "null".
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentLoginCallbackHandler, String.valueOf(userid));
			Cocos2dxLuaJavaBridge.releaseLuaFunction(currentLoginCallbackHandler);
			currentLoginCallbackHandler = -1;
		}
	}

	@Override
	public void onLogout(boolean success) {
		if(currentLogOutCallbackHandler != -1) {
			// Lua receives "true" or "false".
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentLogOutCallbackHandler, String.valueOf(success));
			Cocos2dxLuaJavaBridge.releaseLuaFunction(currentLogOutCallbackHandler);
			currentLogOutCallbackHandler = -1;
		}
	}

	@Override
	public void onShare(int resultCode) {
		if(currentShareCallbackHandler != -1) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentShareCallbackHandler, String.valueOf(resultCode));
			Cocos2dxLuaJavaBridge.releaseLuaFunction(currentShareCallbackHandler);
			currentShareCallbackHandler = -1;
		}
	}
	
	@Override
	public void setToken(String token) {

	}
	
	@Override
	public void setUser(JSONObject user) {
		myInfor = user;
    	Log.d("HelloFacebook", "setUser");
	}

	@Override
	public void setFriends(JSONArray friends) {
    	Log.d("HelloFacebook", "setFriends");
    	_friends = friends;
	}
	
	@Override
	public void onGameRequestPost(int resultCode) {
		Log.d("onGameRequestPost", "onGameRequestPost:"+resultCode);
	}
	
	@Override
	public void onGameRequestFetched(String data) {
		Log.d("onGameRequestFetched", "data:"+data);
		if(currentOnGameRequestFetchedCallbackHandler != -1) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentOnGameRequestFetchedCallbackHandler, data);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(currentOnGameRequestFetchedCallbackHandler);
			currentOnGameRequestFetchedCallbackHandler = -1;
		}
	}

	@Override
	public void onRequestDeleted(String requestId, boolean success) {
		// A failed deletion reaches Lua in no form.
		if(success) {
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("CallLuaRequestDeletedSuccess", requestId);
		}
	}

}
