/*
 * Groups message ids into eight categories, each with an int code from 1 to 8. One getCatagory
 * overload maps a GcmMessageId to its category; the other turns an int code back into the
 * category. Both throw a plain Exception for input they do not list.
 */
package com.belnetra.fcmpush;

public enum GcmMessageCatagory {
	GCM_MESSAGE_CAT_BATTLE(1),
	GCM_MESSAGE_CAT_ALERT(2),
	GCM_MESSAGE_CAT_TROOP(3),
	GCM_MESSAGE_CAT_QUEUE(4),
	GCM_MESSAGE_CAT_UNION(5),
	GCM_MESSAGE_CAT_CAPTIVE(6),
	GCM_MESSAGE_CAT_MARKET(7),
	GCM_MESSAGE_CAT_SYSTEM(8);

	/**
	 * Int code of the category; it is also the value getCatagory(int) accepts.
	 */
	private int _catagory;

	private GcmMessageCatagory(int cat) {
		_catagory = cat;
	}

	public int getCatagory() {
		return _catagory;
	}

	/**
	 * Every constant currently in GcmMessageId has a case here, so the default throws only for a
	 * constant without one. Cases with no break fall through to the next group's assignment.
	 */
	public static GcmMessageCatagory getCatagory(GcmMessageId messageId) throws Exception {
		GcmMessageCatagory messageCat = null;
		switch (messageId) {
		case GCM_ID_DECLARE_WAR: // 宣戰
		case GCM_ID_ENEMY_ATTACK: // 敵襲警告
			messageCat = GCM_MESSAGE_CAT_ALERT;
			break;
		case GCM_ID_BATTLE_START_ATTACK: // 進攻開始
		case GCM_ID_BATTLE_START_DEFENCE: // 防守開始
			messageCat = GCM_MESSAGE_CAT_BATTLE;
			break;
		case GCM_ID_TROOP_ATTRIVE: // 部隊到達目標地
			messageCat = GCM_MESSAGE_CAT_TROOP;
			break;
		case GCM_ID_BUILD_FINISH: // 建築完成
		case GCM_ID_TECHNIC_FINISH: // 科技完成
		case GCM_ID_SOLDIER_FINISH: // 造兵完成
		case GCM_ID_DEFENCE_FINISH: // 城防完成
			messageCat = GCM_MESSAGE_CAT_QUEUE;
			break;
		case GCM_ID_UNION_NOTICE: // 公會公告
		case GCM_ID_UNION_HELP_MEMBER: // 有會員需要歸建
		case GCM_ID_UNION_NEWER_IN: // 有新人加入公會
		case GCM_ID_UNION_NEWER_APPLY: // 有成員申請加入
			messageCat = GCM_MESSAGE_CAT_UNION;
			break;
		case GCM_ID_BE_CAPTURED: // 玩家伯招降
		case GCM_IC_CAPTURE_AHERO: // 玩家招降成功
			messageCat = GCM_MESSAGE_CAT_CAPTIVE;
			break;
		case GCM_ID_MARKET_BUY: // 商品購買
		case GCM_ID_MARKET_SELL: // 商品出售
		case GCM_ID_MARKET_TRANSPORT: // 補給部隊到達
			messageCat = GCM_MESSAGE_CAT_MARKET;
			break;
		case GCM_ID_STOP_PROTECT: // 取消出征
		case GCM_ID_CITY_OCCUPIED: // 遷城失敗, 城池被佔領
		case GCM_ID_CITY_FLYWAR: // 飛軍隊攻擊時
		case GCM_ID_LOGIN_TOO_LONG: // 長時間未登陸
		case GCM_ID_TIME_TASK_FINISH: // 计时任务完成
		case GCM_ID_ACTIVITY_REWARD: // 活动奖励结束
		case GCM_ID_INFORM: // 内政到达
		case GCM_ID_STOP_NEW_PROTECT: // 取消新人保护
		case GCM_ID_CURE_WOUNDED_FINISH: // 医院治疗完成
		case GCM_ID_USER_PH_MAX: // 体力上限
		case GCM_ID_ACTIVITY_BEGIN: // 攻城活动开始提醒
		// The blank lines sit inside the system group; the cases before and after all fall through
		// to GCM_MESSAGE_CAT_SYSTEM.
		case GCM_ID_FREE_BUILDING_QUEUE: // 免费使建筑队列
			
		case GCM_ID_NOBILITY_REWARD: // 欲发放领主奖励邮件
		case GCM_ID_SIGN_REWARD: // 欲发放签到奖励邮件
			
		case GCM_ID_GATHER_BACK: // 资源部队伯返回提醒
			messageCat = GCM_MESSAGE_CAT_SYSTEM;
			break;
		default:
			throw new Exception();
		}
		return messageCat;
	}

	/**
	 * Inverse of getCatagory(): for example, 4 gives GCM_MESSAGE_CAT_QUEUE, while 0, 9 or a
	 * negative value throws.
	 */
	public static GcmMessageCatagory getCatagory(int messageCatInt) throws Exception {
		GcmMessageCatagory messageCat = null;
		switch (messageCatInt) {
		case 1:
			messageCat = GCM_MESSAGE_CAT_BATTLE;
			break;
		case 2:
			messageCat = GCM_MESSAGE_CAT_ALERT;
			break;
		case 3:
			messageCat = GCM_MESSAGE_CAT_TROOP;
			break;
		case 4:
			messageCat = GCM_MESSAGE_CAT_QUEUE;
			break;
		case 5:
			messageCat = GCM_MESSAGE_CAT_UNION;
			break;
		case 6:
			messageCat = GCM_MESSAGE_CAT_CAPTIVE;
			break;
		case 7:
			messageCat = GCM_MESSAGE_CAT_MARKET;
			break;
		case 8:
			messageCat = GCM_MESSAGE_CAT_SYSTEM;
			break;
		default:
			throw new Exception();
		}
		return messageCat;
	}

}
