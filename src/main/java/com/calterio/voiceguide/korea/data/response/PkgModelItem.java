/*
 * Holds one offline package entry. parseJson fills id, name, cover images, download count, size,
 * version, file address, travel guide URL and logo from JSON. Current version, download state,
 * old-package flag, update flag and download time are never parsed and change only through their
 * setters. Every parsed value can also be overwritten by its setter afterwards.
 */
package com.calterio.voiceguide.korea.data.response;

import com.calterio.base.model.JsonModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class PkgModelItem extends JsonModelItem {
	
	public static final String TRUE = "1";
	public static final String FALSE = "0";

	/** 离线包ID */
	private String lanId;
	/** 离线包版本 */
	private String ver;
	/** 离线包名 */
	private String name;
	/** 离线包大小 */
	private long size;
	/** 地区图URL */
	private String cover_small;
	/** 地区背景图URL */
	private String cover_big;
	/** 离线包下载量 */
	private long downloadTimes;
	/**
	 * Set only through setDowntime; parseJson leaves it null.
	 */
	private String downtime;
	/** 离线包地址 */
	private String fileAddress;
	/** 当前包版本 */
	private String currentVer;

	/** 离线包下载状态 */
	private int down_state = -1;
	/** 是否为用户老离线包 **/
	private boolean userOld = false;
	
	private String url_travelguide;
	/**
	 * Stays false until setNeedUpdate is called; parseJson does not touch it.
	 */
	private boolean isNeedUpdate = false;
	private String cover_icon;
	
	public PkgModelItem() {
	}
	
	/**
	 * A JSONException is only printed, so the object may be returned partly filled.
	 */
	public PkgModelItem(JSONObject json) {
		try {
			parseJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isUserOld() {
		return userOld;
	}

	public void setUserOld(boolean userOld) {
		this.userOld = userOld;
	}

	@Override
	public boolean parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		// The numeric id is kept as text: id 42 becomes "42", and a missing or non-numeric id
		// becomes "0" because optInt falls back to 0.
		lanId = String.valueOf(json.optInt("id"));
		// Missing text keys here default to an empty string, so these fields are not null after
		// parsing.
		name = json.optString("name", "");
		cover_small = json.optString("img_cover", "");
		cover_big = json.optString("img_bg", "");
		// A missing count or size becomes 0 through optLong.
		downloadTimes = json.optLong("num_down");
		size = json.optLong("size");
		ver = json.optString("ver", "");
		fileAddress = json.optString("file", "");
		url_travelguide = json.optString("url_travelguide");
		cover_icon = json.optString("pkg_logo");
		return true;
	}
	
	public boolean isNeedUpdate() {
		return isNeedUpdate;
	}

	public void setNeedUpdate(boolean isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}
	
	public String getCurrentVer() {
		return currentVer;
	}

	public void setCurrentVer(String curVer) {
		this.currentVer = curVer;
	}
	
	public String getCover_icon() {
		return cover_icon;
	}

	public void setCover_icon(String cover_icon) {
		this.cover_icon = cover_icon;
	}

	public String getUrl_travelguide() {
		return url_travelguide;
	}

	public void setUrl_travelguide(String mUrl_travelguide) {
		this.url_travelguide = mUrl_travelguide;
	}

	public String getCover_small() {
		return cover_small;
	}

	public void setCover_small(String cover_small) {
		this.cover_small = cover_small;
	}

	public String getCover_big() {
		return cover_big;
	}

	public void setCover_big(String cover_big) {
		this.cover_big = cover_big;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getLanId() {
		return lanId;
	}

	public void setLanId(String lanId) {
		this.lanId = lanId;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String version) {
		this.ver = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDownloadTimes() {
		return downloadTimes;
	}

	public void setDownloadTimes(long downloadTimes) {
		this.downloadTimes = downloadTimes;
	}

	public String getFileAddress() {
		return fileAddress;
	}

	public void setFileAddress(String fileAddress) {
		this.fileAddress = fileAddress;
	}

	public int getDown_state() {
		return down_state;
	}

	public void setDown_state(int down_state) {
		this.down_state = down_state;
	}

	public String getDowntime() {
		return downtime;
	}

	public void setDowntime(String downtime) {
		this.downtime = downtime;
	}

}
