/*
 * Holds one GCM message: its text, wake lock id, collapse key, sender and badge count. Only the
 * text and the badge can be read back; the other three fields have setters alone.
 */
package com.lanrivio.fantasteen.gcm;

/**
 * @brief  : GCM 메시지의 내용.
 */
public class GCMData {

	private String message;
	private String wakelockid;
	private String collapse_key;
	private String from;
	private int badge;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setWakelockid(String wakelockid) {
		this.wakelockid = wakelockid;
	}

	public void setCollapse_key(String collapse_key) {
		this.collapse_key = collapse_key;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getBadge() {
		return badge;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}
}
