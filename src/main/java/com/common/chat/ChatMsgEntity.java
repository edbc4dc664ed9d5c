/*
 * Plain holder for one chat row: sender name, date text, message text, avatar URL in pic, and the
 * side flag. The adapter reads all five fields when it binds a row.
 */
package com.common.chat;

/** One chat message. msgType true: from the friend; false: mine. */
public class ChatMsgEntity {
	private String name;
	private String date;
	private String message;
	private String pic;
	/**
	 * Defaults to true, so an entity whose type is never set counts as the friend's and is drawn
	 * on the left.
	 */
	private boolean msgType = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
