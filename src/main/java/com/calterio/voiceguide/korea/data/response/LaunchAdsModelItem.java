/*
 * Describes one launch advertisement built from JSON, with an id, name, image URL list, active and
 * expiry times, display duration and priority. The constructor parses at once and swallows any
 * exception, leaving unparsed fields at their defaults. isActive and isOutOfDate compare the
 * current time in seconds with the stored times, and getRandomImageUrl picks one URL per call.
 */
package com.calterio.voiceguide.korea.data.response;

import com.calterio.base.model.JsonModelItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchAdsModelItem extends JsonModelItem{
	private String id;
	private String name;
	private ArrayList<String> images = new ArrayList<String>();
	private long activeTime;
	private long expireTime;
	/** Unit is second */
	private int showTime;
	private int priority = 0;
	
	public LaunchAdsModelItem(JSONObject json){
		try {
			this.parseJson(json);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean parseJson(JSONObject json) throws JSONException {
		this.id = json.optString("id");
		this.name = json.optString("name");
		this.expireTime = json.optLong("expired_time");
		this.activeTime = json.optLong("active_time");
		this.showTime = json.optInt("show_time");
		this.priority = json.optInt("priority");
		JSONArray imagesArray = json.optJSONArray("images");
		if(imagesArray != null){
			int len = imagesArray.length();
			int i = 0;
			for(; i < len; i++){
				// URLs are appended to the list created with the object, so a second parseJson
				// call adds to the earlier URLs instead of replacing them.
				this.images.add(imagesArray.getString(i));
			}
		}
		return true;
	}
	
	public String getId(){
		return id;
	}
	
	public String getName(){
		return name;
	}

	public ArrayList<String> getImageUrl() {
		return images;
	}
	
	/**
	 * Returns an empty string when no images were parsed; otherwise each URL is equally likely.
	 */
	public String getRandomImageUrl() {
		String imageUrl = "";
		int lenImages = images.size();
		if(lenImages > 0){
			Random random = new Random();
			int index = random.nextInt(lenImages);
			imageUrl = images.get(index);
		}
		return imageUrl;
	}
	
	public int getPriority() {
    	return priority;
    }
	
	public int getShowTime() {
		// Converts seconds to milliseconds, e.g. show_time 3 gives 3000.
		return this.showTime * 1000;
    }

	public long getExpireTime(){
		return expireTime;
	}
	
	public boolean isActive(){
		Date today = new Date();
		long time = today.getTime()/1000;
		// The window is half-open: with activeTime 100 and expireTime 200, current times 100 to
		// 199 count as active and 200 does not.
		if((time >= activeTime) && (time < expireTime)){
			return true;
		}
		return false;
	}
	
	public boolean isOutOfDate(){
		Date today = new Date();
		// The comparison is strictly greater, so at exactly expireTime the ad is neither active
		// nor out of date.
		if(today.getTime()/1000 > expireTime){
			return true;
		}
		return false;
	}
}
