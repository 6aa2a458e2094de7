/*
 * Lists the push message ids as fixed numeric strings, 1001 to 1024 and 1028 to 1036, and converts
 * a payload string to its constant. getGcmMessageId does the lookup when a message arrives.
 * getMessageId gives the string back for comparison with payload values and stored rows. No
 * constant uses 1025, 1026 or 1027, so those strings are rejected like any other unknown value.
 */
package com.belnetra.fcmpush;

public enum GcmMessageId {
	GCM_ID_BATTLE_START_ATTACK("1001"), // 進攻開始
	GCM_ID_BATTLE_START_DEFENCE("1002"), // 防守開始
	GCM_ID_DECLARE_WAR("1003"), // 宣戰
	GCM_ID_ENEMY_ATTACK("1004"), // 敵襲警告
	GCM_ID_TROOP_ATTRIVE("1005"), // 部隊到達目標地
	GCM_ID_BUILD_FINISH("1006"), // 建築完成
	GCM_ID_TECHNIC_FINISH("1007"), // 科技完成
	GCM_ID_SOLDIER_FINISH("1008"), // 造兵完成
	GCM_ID_DEFENCE_FINISH("1009"), // 城防完成
	GCM_ID_UNION_NOTICE("1010"), // 公會公告
	GCM_ID_UNION_HELP_MEMBER("1011"), // 有會員需要歸建
	GCM_ID_UNION_NEWER_IN("1012"), // 有新人加入公會
	GCM_ID_UNION_NEWER_APPLY("1013"), // 有成員申請加入
	GCM_ID_BE_CAPTURED("1014"), // 玩家伯招降
	GCM_IC_CAPTURE_AHERO("1015"), // 玩家招降成功
	GCM_ID_MARKET_BUY("1016"), // 商品購買
	GCM_ID_MARKET_SELL("1017"), // 商品出售
	GCM_ID_MARKET_TRANSPORT("1018"), // 補給部隊到達
	GCM_ID_STOP_NEW_PROTECT("1019"), // 取消新人保護
	GCM_ID_CITY_OCCUPIED("1020"), // 遷城失敗, 城池被佔領
	GCM_ID_CITY_FLYWAR("1021"), // 飛軍隊攻擊時
	GCM_ID_INFORM("1022"), // 内政到达
	GCM_ID_STOP_PROTECT("1023"), // 取消出征
	GCM_ID_LOGIN_TOO_LONG("1024"), // 長時間未登陸
	/**
	 * The codes jump from 1024 to 1028 here.
	 */
	GCM_ID_TIME_TASK_FINISH("1028"), // 计时任务完成
	GCM_ID_ACTIVITY_REWARD("1029"), // 活动奖励结束
	GCM_ID_GATHER_BACK("1030"), // 资源部队伯返回提醒
	GCM_ID_CURE_WOUNDED_FINISH("1031"), // 医院治疗完成
	GCM_ID_USER_PH_MAX("1032"), // 体力上限
	GCM_ID_ACTIVITY_BEGIN("1033"), // 攻城活动开始提醒
	GCM_ID_FREE_BUILDING_QUEUE("1034"), // 免费使建筑队列
	GCM_ID_NOBILITY_REWARD("1035"), // 欲发放领主奖励邮件
	GCM_ID_SIGN_REWARD("1036"), // 欲发放签到奖励邮件
	/**
	 * The lone semicolon ends the constant list before the fields.
	 */
	;

	/**
	 * The exact string carried in the payload's messageId key and kept in each stored row.
	 */
	private String _messageId;

	/**
	 * Each constant keeps its string for life. No two constants share a value, and the lookup
	 * relies on that.
	 */
	private GcmMessageId(String messageId) {
		_messageId = messageId;
	}

	/**
	 * parseBundle and updateNotificationByCatagory compare this string against incoming and stored
	 * ids.
	 */
	public String getMessageId() {
		return _messageId;
	}

	/**
	 * Tests the constants one by one with case-sensitive compareTo and returns the one whose
	 * string equals the input; an unmatched string throws a plain Exception. Example: "1024" gives
	 * GCM_ID_LOGIN_TOO_LONG, while "1026" or "1024 " with a trailing space throws.
	 */
	public static GcmMessageId getGcmMessageId(String messageId) throws Exception {
		GcmMessageId messageIdEnum = null;
		// A new constant needs its own branch here as well as a case in
		// GcmMessageCatagory.getCatagory; otherwise parseBundle drops its messages.
		if (messageId.compareTo(GCM_ID_BATTLE_START_ATTACK.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_BATTLE_START_ATTACK;
		} else if (messageId.compareTo(GCM_ID_BATTLE_START_DEFENCE.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_BATTLE_START_DEFENCE;
		} else if (messageId.compareTo(GCM_ID_DECLARE_WAR.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_DECLARE_WAR;
		} else if (messageId.compareTo(GCM_ID_ENEMY_ATTACK.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_ENEMY_ATTACK;
		} else if (messageId.compareTo(GCM_ID_TROOP_ATTRIVE.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_TROOP_ATTRIVE;
		} else if (messageId.compareTo(GCM_ID_BUILD_FINISH.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_BUILD_FINISH;
		} else if (messageId.compareTo(GCM_ID_TECHNIC_FINISH.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_TECHNIC_FINISH;
		} else if (messageId.compareTo(GCM_ID_SOLDIER_FINISH.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_SOLDIER_FINISH;
		} else if (messageId.compareTo(GCM_ID_DEFENCE_FINISH.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_DEFENCE_FINISH;
		} else if (messageId.compareTo(GCM_ID_UNION_NOTICE.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_UNION_NOTICE;
		} else if (messageId.compareTo(GCM_ID_UNION_HELP_MEMBER.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_UNION_HELP_MEMBER;
		} else if (messageId.compareTo(GCM_ID_UNION_NEWER_IN.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_UNION_NEWER_IN;
		} else if (messageId.compareTo(GCM_ID_UNION_NEWER_APPLY.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_UNION_NEWER_APPLY;
		} else if (messageId.compareTo(GCM_ID_BE_CAPTURED.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_BE_CAPTURED;
		} else if (messageId.compareTo(GCM_IC_CAPTURE_AHERO.getMessageId()) == 0) {
			messageIdEnum = GCM_IC_CAPTURE_AHERO;
		} else if (messageId.compareTo(GCM_ID_MARKET_BUY.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_MARKET_BUY;
		} else if (messageId.compareTo(GCM_ID_MARKET_SELL.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_MARKET_SELL;
		} else if (messageId.compareTo(GCM_ID_MARKET_TRANSPORT.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_MARKET_TRANSPORT;
		} else if (messageId.compareTo(GCM_ID_STOP_NEW_PROTECT.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_STOP_NEW_PROTECT;
		} else if (messageId.compareTo(GCM_ID_CITY_OCCUPIED.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_CITY_OCCUPIED;
		} else if (messageId.compareTo(GCM_ID_CITY_FLYWAR.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_CITY_FLYWAR;
		} else if (messageId.compareTo(GCM_ID_INFORM.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_INFORM;
		} else if (messageId.compareTo(GCM_ID_STOP_PROTECT.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_STOP_PROTECT;
		} else if (messageId.compareTo(GCM_ID_LOGIN_TOO_LONG.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_LOGIN_TOO_LONG;
		} else if (messageId.compareTo(GCM_ID_TIME_TASK_FINISH.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_TIME_TASK_FINISH;
		} else if (messageId.compareTo(GCM_ID_ACTIVITY_REWARD.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_ACTIVITY_REWARD;
		} else if (messageId.compareTo(GCM_ID_GATHER_BACK.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_GATHER_BACK;
		} else if (messageId.compareTo(GCM_ID_CURE_WOUNDED_FINISH.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_CURE_WOUNDED_FINISH;
		} else if (messageId.compareTo(GCM_ID_USER_PH_MAX.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_USER_PH_MAX;
		} else if (messageId.compareTo(GCM_ID_ACTIVITY_BEGIN.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_ACTIVITY_BEGIN;
		} else if (messageId.compareTo(GCM_ID_FREE_BUILDING_QUEUE.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_FREE_BUILDING_QUEUE;
		} else if (messageId.compareTo(GCM_ID_NOBILITY_REWARD.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_NOBILITY_REWARD;
		} else if (messageId.compareTo(GCM_ID_SIGN_REWARD.getMessageId()) == 0) {
			messageIdEnum = GCM_ID_SIGN_REWARD;
		} else {
			throw new Exception();
		}
		return messageIdEnum;
	}
}
