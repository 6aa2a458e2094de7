/*
 * Forwards the game's analytics calls (session resume and pause, levels, payments, item purchases
 * and use, bonuses, sign-in, player level, custom events and errors) to the Umeng game SDK through
 * one lazily created shared instance. init must run first: it stores the activity that onResume,
 * onPause, setEvent and reportError hand to the SDK, and before it they pass null. setEvent turns
 * a compact label string into an attribute map.
 */
package org.cocos2dx.lua;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UMHelper {

	/**
	 * Static, so it is shared by every caller and replaced by each init call.
	 */
	private static Cocos2dxActivity _activity;
	
	/**
	 * The nested holder class is initialized only on the first getInstance call, and JVM class
	 * initialization runs once, so exactly one instance is built without locking.
	 */
	private static class UMHelperHolder {
        public static final UMHelper INSTANCE = new UMHelper();
    }
	
	public static UMHelper getInstance() {
        return UMHelperHolder.INSTANCE;
    }
	
	public void init(Cocos2dxActivity activity){
		_activity = activity;
		/**
		 * 如果需要调试功能，请加上UMGAmeAgent.setDebugMode(true)，发布时去掉
		 */
		UMGameAgent.setDebugMode(false);
		// 初始化
		UMGameAgent.init(_activity);
		MobclickAgent.setScenarioType(_activity,MobclickAgent.EScenarioType.E_UM_GAME);
	}

	public void onResume() {
		// 数据统计onResume
		UMGameAgent.onResume(_activity);
	}

	public void onPause() {
		// 数据统计onPause
		UMGameAgent.onPause(_activity);
	}

	public void startLevel(String eventName) {
		UMGameAgent.startLevel(eventName);
	}

	public void failLevel(String eventName) {
		UMGameAgent.failLevel(eventName);
	}

	public void finishLevel(String eventName) {
		UMGameAgent.finishLevel(eventName);
	}

	public void pay(float realPrice, int gameGold, int payChannel) {
		UMGameAgent.pay(realPrice, gameGold, payChannel);
	}

	public void buy(String itemName, int amount, float price) {
		UMGameAgent.buy(itemName, amount, price);
	}
	
	public void use(String itemName,  int amount, float price) {
		UMGameAgent.use(itemName, amount, price);
	}
	
	/**
	 * Coin-only overload of the SDK's bonus call, given a distinct name so it is not confused with
	 * the item variant below.
	 */
	public void bonus_gold(int coinAmount, int trigger) {
		UMGameAgent.bonus(coinAmount, trigger);
	}

	public void bonus(String goodsID, int amount, float price, int trigger) {
		UMGameAgent.bonus(goodsID, amount, price, trigger);
	}

	public void onProfileSignIn(String ID, String provider) {
		UMGameAgent.onProfileSignIn(ID, provider);
	}

	public void onProfileSignOff() {
		UMGameAgent.onProfileSignOff();
	}

	public void setPlayerLevel(int level) {
		UMGameAgent.setPlayerLevel(level);
	}

	// labelArrayStr: "key,value|key,value|..." or "null" for an event without attributes
	public void setEvent(String eventID, String labelArrayStr){		   
		// null, "" and the literal string "null" send the event without attributes.
		if (labelArrayStr != null && !"null".equals(labelArrayStr) && !labelArrayStr.isEmpty()){
			// For example "lvl,3|mode,hard" yields {lvl=3, mode=hard}.
			HashMap<String, String> map = new HashMap<String, String>();
			// The pipe is escaped because split takes a regex, where a bare | is alternation.
			String[] tempArr = labelArrayStr.split("\\|");
			for (int i = 0; i < tempArr.length; ++i) {        
				// A limit of -1 keeps trailing empty strings, which a plain split would discard.
				String[] temp2Arr = tempArr[i].split(",", -1);        
				// Each entry needs a comma or temp2Arr[1] throws; "key," keeps its empty value, text
				// after a second comma is dropped, and a repeated key keeps its last value.
				map.put(temp2Arr[0], temp2Arr[1]);        
			}
			MobclickAgent.onEvent(_activity, eventID, map);        
		} else {
			MobclickAgent.onEvent(_activity, eventID);        
		}
	}
	
	public void reportError(String error) {
		UMGameAgent.reportError(_activity, error);
	}

}
