/*
 * Holds one narrated statement: its key as id, an audio file name built from that key, a subject
 * and a text, plus the ids of the package, category and subcategory it sits under. The JSON
 * constructor reads only "subject" and "text", and each defaults to an empty string. The voice
 * bytes start null and the collection and userOld flags start false; they change only through
 * setters.
 */
package com.calterio.voiceguide.korea.data.pkgjson;

import com.calterio.voiceguide.korea.data.JSONDataFlag;

import org.json.JSONException;
import org.json.JSONObject;

public final class Statement extends JSONDataFlag 
{
	private static final String VoiceType = ".mp3";

	private String parentId;
	
	private String id;
	
	private String mp3;
	
	private String subject;
	
	private String text;
	
	private byte[] voice;

	private boolean collection;
	
	private boolean userOld;
	
	private String pkgId;
	
	private String catId;
	
	/**
	 * When SubCategory.processJsonObj builds a statement, catid is the enclosing category's id and
	 * parentId is the subcategory's id.
	 */
	public Statement(String pkgId, String catid,String parentId, String jsonKey, JSONObject jsonObj) throws JSONException
	{
		this.parentId = parentId;
		id = jsonKey;
		// For key "301" the audio file name becomes "301.mp3".
		mp3 = jsonKey+VoiceType;
		subject = jsonObj.optString("subject", "");
		text = jsonObj.optString("text", "");
		this.pkgId = pkgId;
		this.catId = catid;
	}

	public Statement() 
	{
		super();
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public byte[] getVoice() {
		return voice;
	}

	public void setVoice(byte[] voice) {
		this.voice = voice;
	}

	public boolean isUserOld() {
		return userOld;
	}

	public void setUserOld(boolean userOld) {
		this.userOld = userOld;
	}

	public String getPkgId()
	{
		return pkgId;
	}

	public void setPkgId(String pkgId) 
	{
		this.pkgId = pkgId;
	}

	public String getCatId() 
	{
		return catId;
	}

	public void setCatId(String catId) 
	{
		this.catId = catId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	public void setMp3(String mp3) 
	{
		this.mp3 = mp3;
	}

	public void setSubject(String subject) 
	{
		this.subject = subject;
	}

	public void setText(String text) 
	{
		this.text = text;
	}

	public String getId() 
	{
		return id;
	}

	public String getParentId() 
	{
		return parentId;
	}

	public String getMp3() 
	{
		return mp3;
	}

	public String getSubject() 
	{
		return subject;
	}

	public String getText() 
	{
		return text;
	}
	
	public String toString()
	{
		// Only mp3, subject and text are printed; ids, flags and voice bytes are left out.
		return String.format("[Statement][mp3=%s,subject=%s,text=%s]", mp3, subject,text);
	}


}
