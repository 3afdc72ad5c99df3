/*
 * Plain holder for one record of five text fields (time, fromlan, tolan, content, result) and a
 * byte array, voice. Each field has a getter and setter, and the DB_FIELD_* constants give the
 * matching database column names. No logic runs beyond storing and returning values.
 */
package com.calterio.voiceguide.korea.db;

public class TransCacheInfo {
	private String time;
	private String fromlan;
	private String tolan;
	private String content;
	private String result;

	/**
	 * The setter stores the array reference it receives, and the getter returns that same
	 * reference without copying it.
	 */
	private byte[] voice;
	/**
	 * Each constant's text is the same as the name of the field it maps to.
	 */
	public static final String DB_FIELD_TIME = "time";
	public static final String DB_FIELD_FROMLAN = "fromlan";
	public static final String DB_FIELD_TOLAN = "tolan";
	public static final String DB_FIELD_CONTENT = "content";
	public static final String DB_FIELD_RESULT = "result";
	public static final String DB_FIELD_VOICE = "voice";
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getFromlan() {
		return fromlan;
	}
	public void setFromlan(String fromlan) {
		this.fromlan = fromlan;
	}
	public String getTolan() {
		return tolan;
	}
	public void setTolan(String tolan) {
		this.tolan = tolan;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public byte[] getVoice() {
		return voice;
	}
	public void setVoice(byte[] voice) {
		this.voice = voice;
	}
}
