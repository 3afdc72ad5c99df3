/*
 * Builds one ad entry from JSON and, while parsing, downloads its image over HTTP into a drawable.
 * parseJson only prints a stack trace for null or empty input, calls the onInit hook, then passes
 * the object to processJsonMessage, whose exceptions are also printed and dropped. Subclasses can
 * override onInit and processJsonMessage to change setup or field mapping.
 */
package com.calterio.voiceguide.korea.data.response;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.calterio.base.model.JsonModelItem;
import com.calterio.voiceguide.korea.utility.helper.ImageHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAd extends JsonModelItem {

	private String mCtime;
	
	private String mAdTitle;
	
	private String mImageUrl;
	
	private Drawable mAdIcon;
	
	private String mAdUrl;

	private int sort;

	private int is_outer;
	
	
	public ResponseAd() {
	}

	public ResponseAd(JSONObject json) {
		try {
			parseJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean parseJson(JSONObject json) throws JSONException {
		super.parseJson(json);
		// The exception is thrown and caught on the spot, so empty input is only logged and
		// parsing goes on; a null json then fails inside processJsonMessage and is caught there.
		if (json == null || json.length() == 0) {
			try {
				throw new ResponseDataException("No response data from service");
			} catch (ResponseDataException e) {
				e.printStackTrace();
			}
		}

		onInit();

		try {
			processJsonMessage(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	protected void onInit(){}

	protected void processJsonMessage(JSONObject message) throws Exception{
		// getString and getInt throw on a missing key, so parsing stops at that key: fields read
		// before it keep their new values and later ones keep their previous values.
		mAdTitle = message.getString("title");
		// The image is fetched on the calling thread before the image URL, link, sort and later
		// fields are stored, so a failed download leaves all of those unset.
		mAdIcon = new BitmapDrawable(ImageHelper.bytesToBitmap(getImage(message.getString("img"))));
		mImageUrl = message.getString("img");
		mAdUrl = message.getString("url");
		sort = message.getInt("sort");
		is_outer=message.getInt("is_outer");
		mCtime=message.getString("ctime");
	}
	
	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public String getmCtime() {
		return mCtime;
	}

	public void setmCtime(String mCtime) {
		this.mCtime = mCtime;
	}

	public String getmAdTitle() {
		return mAdTitle;
	}

	public Drawable getmAdIcon() {
		return mAdIcon;
	}

	public String getmAdUrl() {
		return mAdUrl;
	}

	public int getSort() {
		return sort;
	}

	public int getIs_outer() {
		return is_outer;
	}

	public void setmAdTitle(String mAdTitle) {
		this.mAdTitle = mAdTitle;
	}

	public void setmAdIcon(Drawable mAdIcon) {
		this.mAdIcon = mAdIcon;
	}

	public void setmAdUrl(String mAdUrl) {
		this.mAdUrl = mAdUrl;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setIs_outer(int is_outer) {
		this.is_outer = is_outer;
	}
	
	/**
	 * Returns null for any status other than 200; only a 6000 ms connect timeout is set.
	 */
	public static byte[] getImage(String urlpath) throws Exception {
		byte[] data = null;  
		URL url = new URL(urlpath);    
		HttpURLConnection conn = (HttpURLConnection)url.openConnection(); 
		conn.setRequestMethod("GET");    
		conn.setConnectTimeout(6 * 1000);    
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {   
			InputStream inputStream = conn.getInputStream();   
			data = readStream(inputStream);  
		}    
		return data;  
	} 

	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams, so the caller
	 * cannot reuse inStream.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{
		ByteArrayOutputStream outstream = new ByteArrayOutputStream(); 
		byte[] buffer = new byte[1024];    
		int len = 0;   
		while( (len = inStream.read(buffer)) != -1){    
			outstream.write(buffer, 0, len); 
		}    
		outstream.close();
		inStream.close();
		return outstream.toByteArray();
	}
	
}
