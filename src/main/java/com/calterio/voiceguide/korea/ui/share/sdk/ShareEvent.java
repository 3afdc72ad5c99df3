/*
 * Fills a OneKeyShare dialog from a ShareModelItem and reports the outcome through
 * ShareEventListener. The first share overload builds its own OnekeyShareVoiceGuide, copies the
 * item's title, text, images, link, comment and coordinates into it, attaches an
 * OnKeyShareCallBack wrapping the listener, and shows it. The second overload only fills a
 * caller-supplied OnekeyShare. OnKeyShareCallBack turns the SDK's three callbacks into one
 * onShareEnd call with a result code and platform id.
 */
package com.calterio.voiceguide.korea.ui.share.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareVoiceGuide;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.utils.MfwLog;
import com.calterio.voiceguide.korea.R;

import java.util.HashMap;

public class ShareEvent {
    public static void share(Context context, ShareModelItem item, final ShareEventListener eventListener) {
		OnekeyShareVoiceGuide oks = new OnekeyShareVoiceGuide();
		oks.setNotification(R.drawable.icon, context.getString(R.string.app_name));
		oks.setTitle(item.getTitle());
		oks.setTitleUrl("http://m.travelsite.example");
		oks.setText(item.getText());
		// Empty or null item fields are skipped, so their setters are never called; a local path
		// and a remote URL may both be set.
		if (!TextUtils.isEmpty(item.getLocalImage())) {
			oks.setImagePath(item.getLocalImage());
		}
		if (!TextUtils.isEmpty(item.getRemoteImage())) {
			oks.setImageUrl(item.getRemoteImage());
		}
		if (!TextUtils.isEmpty(item.getWxUrl())) {
			oks.setUrl(item.getWxUrl());
		}
		if(!TextUtils.isEmpty(item.getWxThumb())){
			
		}
		if (!TextUtils.isEmpty(item.getComment())) {
			oks.setComment(item.getComment());
		} else {
			oks.setComment("#示例社区#");
		}
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl("http://m.travelsite.example");
		// Zero counts as no coordinate, so a latitude or longitude of exactly 0 is not sent.
		if (item.getLat() != 0) {
			oks.setLatitude(item.getLat());
		}
		if (item.getLng() != 0) {
			oks.setLongitude(item.getLng());
		}
		
		OnKeyShareCallBack oksb = new OnKeyShareCallBack(eventListener);
		oks.setExtraCallback(oksb);
		oks.show(context);

	}
    /**
     * Result codes passed to ShareEventListener.onShareEnd: 0 cancelled, 1 succeeded, -1 failed.
     */
    public static final int SHARE_CENCEL = 0;
    public static final int SHARE_SUCCESS = 1;
    public static final int SHARE_FAILED = -1;

	/**
	 * Adapter holding an optional listener; when it is null each SDK callback only logs, and only
	 * when MfwCommon.DEBUG is set.
	 */
	public static class OnKeyShareCallBack implements PlatformActionListener {
	    ShareEventListener shareEventListener;
		public OnKeyShareCallBack(ShareEventListener shareEventListener) {
			this.shareEventListener = shareEventListener;
		}
		public void onShareEnd(final int result,String errMessage,final int platform) {
			if(shareEventListener!=null){
				shareEventListener.onShareEnd(result, errMessage, platform);
			}
		}
		@Override
		public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
			if(shareEventListener!=null){
				// Only the platform id is passed on; the SDK's response map is dropped.
				shareEventListener.onShareEnd(SHARE_SUCCESS, null, platform.getId());  
			}
			if (MfwCommon.DEBUG) {
				MfwLog.d("OnKeyShareCallBack", "onComplete" + "  = " + platform.getId());
			}
		}

		@Override
		public void onError(Platform platform, int arg1, Throwable throwable) {
			if(shareEventListener!=null){
				// The throwable's toString becomes the error message; onComplete and onCancel pass
				// null instead.
				shareEventListener.onShareEnd(SHARE_FAILED, throwable.toString(), platform.getId());  
			}
			if (MfwCommon.DEBUG) {
				MfwLog.d("OnKeyShareCallBack", "onError" + "  = " + platform.getId());
			}
		}

		@Override
		public void onCancel(Platform platform, int arg1) {
			if(shareEventListener!=null){
				shareEventListener.onShareEnd(SHARE_CENCEL, null, platform.getId());  
			}
			if (MfwCommon.DEBUG) {
				MfwLog.d("OnKeyShareCallBack", "onCancel" + "  = " + platform.getId());
			}
		}
	}
	
	/**
	 * Unlike the first overload, this neither shows the dialog nor attaches a callback; the caller
	 * must call show afterwards.
	 */
	public static void share(OnekeyShare oks ,Context context, ShareModelItem item) {
		oks.setNotification(R.drawable.icon, context.getString(R.string.app_name));
		oks.setTitle(item.getTitle());
		oks.setTitleUrl("http://m.travelsite.example");
		oks.setText(item.getText());
		if (!TextUtils.isEmpty(item.getLocalImage())) {
			oks.setImagePath(item.getLocalImage());
		}
		if (!TextUtils.isEmpty(item.getRemoteImage())) {
			oks.setImageUrl(item.getRemoteImage());
		}
		if (!TextUtils.isEmpty(item.getWxUrl())) {
			oks.setUrl(item.getWxUrl());
		}
		if(!TextUtils.isEmpty(item.getWxThumb())){
			
		}
		if (!TextUtils.isEmpty(item.getComment())) {
			oks.setComment(item.getComment());
		} 
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl("http://m.travelsite.example");
		// Runs after the wxUrl step, so the item's wxUrl set above is always replaced by the fixed
		// site address.
		oks.setUrl("http://m.travelsite.example");
		if (item.getLat() != 0) {
			oks.setLatitude(item.getLat());
		}
		if (item.getLng() != 0) {
			oks.setLongitude(item.getLng());
		}

	}
}
