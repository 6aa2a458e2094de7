/*
 * Holds one stored notification row: its category, the id as the payload's numeric string, the
 * display text and two times. updateNotificationByCatagory reads the text for inbox lines and the
 * id to check for login reminders. The setters let any field be replaced after construction.
 */
package com.belnetra.fcmpush;

public class GcmRowItem {
	private GcmMessageCatagory _catagory;
	/**
	 * Kept as a string so it compares directly with GcmMessageId.getMessageId().
	 */
	private String _messageId;
	private String _messageTxt;
	private long _messageTime;
	private long _insert_time;

	public GcmRowItem(GcmMessageCatagory catagory, String messageId, String messageTxt, long messageTime, long insert_time) {
		_catagory = catagory;
		_messageId = messageId;
		_messageTxt = messageTxt;
		_messageTime = messageTime;
		_insert_time = insert_time;
	}

	public GcmMessageCatagory getCatagory() {
		return _catagory;
	}

	public void setCatagory(GcmMessageCatagory catagory) {
		_catagory = catagory;
	}

	public String getMessageId() {
		return _messageId;
	}

	public void setMessageId(String messageId) {
		_messageId = messageId;
	}

	public String getMessageTxt() {
		return _messageTxt;
	}

	public void setMessageTxt(String messageTxt) {
		_messageTxt = messageTxt;
	}

	public long getMessageTime() {
		return _messageTime;
	}

	public void setMessageTime(long messageTime) {
		_messageTime = messageTime;
	}

	public long getInsert_time() {
		return _insert_time;
	}

	public void setInsert_time(long insert_time) {
		_insert_time = insert_time;
	}

}
