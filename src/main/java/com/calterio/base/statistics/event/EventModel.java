/*
 * Holds one event code with two parameter maps, public with String values and private with any
 * Object; each map is made on first add.
 */
package com.calterio.base.statistics.event;

import java.util.HashMap;

public class EventModel {

	private String mEventCode;
	private HashMap<String, String> mPublicParams;
	private HashMap<String, Object> mPrivateParams;
	
	public EventModel(String eventCode) {
		this(eventCode, null, null);
	}
	
	public EventModel(String eventCode, HashMap<String, String> publicParams, HashMap<String, Object> privateParams) {
		this.mEventCode = eventCode;
		this.mPublicParams = publicParams;
		this.mPrivateParams = privateParams;
	}
	
	/**
	 * Returns the live map, or null until one is supplied or added.
	 */
	public HashMap<String, String> getPublicParams() {
		return mPublicParams;
	}
	
	public HashMap<String, Object> getPrivateParams() {
		return mPrivateParams;
	}
	
	public String getEventCode() {
		return mEventCode;
	}

	public void addPublicParams(String key, String value) {
		if (this.mPublicParams == null) {
			this.mPublicParams = new HashMap<String, String>();
		}
		this.mPublicParams.put(key, value);
	}
	
	public void addPrivateParams(String key, Object value) {
		if (this.mPrivateParams == null) {
			this.mPrivateParams = new HashMap<String, Object>();
		}
		this.mPrivateParams.put(key, value);
	}
	
	/**
	 * Private entries go in last, so they win on a shared key: public status=ok and private
	 * status=1 give status=1. Null maps are skipped.
	 */
	public HashMap<String, Object> getAllParams(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		if(this.mPublicParams != null)
			params.putAll(mPublicParams);
		
		if(this.mPrivateParams != null)
			params.putAll(mPrivateParams);
		
		return params;
	}
}
