/*
 * Holds one share's content as a plain bean: a caller fills in the fields it needs, and the
 * getters read them back.
 */
package com.calterio.voiceguide.korea.ui.share.sdk;

/**
 * What is shared: title, text, images, the link for WeChat, a comment and a place.
 */
public class ShareModelItem {
	private String title;
	private String titleUrl;
	private String text;
	/**
	 * localImage, wxThumb and comment have getters but no setters here, so each reads as null.
	 */
	private String localImage;
	private String remoteImage;
	private String wxUrl;
	private String wxThumb;
	private String comment;
	/**
	 * With no setter here, lat and lng keep Java's default of 0, so getLat and getLng return 0.
	 */
	private float lat;
	private float lng;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLocalImage() {
		return localImage;
	}

	public String getRemoteImage() {
		return remoteImage;
	}

	public void setRemoteImage(String remoteImage) {
		this.remoteImage = remoteImage;
	}

	public String getWxUrl() {
		return wxUrl;
	}

	public void setWxUrl(String wxUrl) {
		this.wxUrl = wxUrl;
	}

	public String getWxThumb() {
		return wxThumb;
	}

	public String getComment() {
		return comment;
	}

	public float getLat() {
		return lat;
	}

	public float getLng() {
		return lng;
	}
}
