/*
 * Stand-in for the share SDK's one-key share menu, cn.sharesdk.onekeyshare.OnekeyShare (the SDK
 * is not served by any registry). show() lists the platforms; picking one hands the title, text
 * and link to the system's share sheet and reports the share as done to the callbacks.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class OnekeyShare {
	private String notificationTitle;
	private String title, titleUrl, text, imagePath, imageUrl, url, comment, site, siteUrl;
	private float latitude, longitude;
	private PlatformActionListener callback;
	protected PlatformActionListener extraCallback;

	public void setNotification(int icon, String title) {
		this.notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/** Entries a subclass adds after the platforms. */
	protected String[] getExtraItems() {
		return new String[0];
	}

	protected void onExtraItem(int index) {
	}

	public void show(final Context context) {
		ShareSDK.initSDK(context);
		final String[] names = ShareSDK.getNames();
		ArrayList<String> items = new ArrayList<String>(Arrays.asList(ShareSDK.getTitles()));
		items.addAll(Arrays.asList(getExtraItems()));
		new AlertDialog.Builder(context).setTitle(notificationTitle)
				.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which < names.length) {
							share(context, ShareSDK.getPlatform(context, names[which]));
						} else {
							onExtraItem(which - names.length);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void share(Context context, Platform platform) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + (url == null ? "" : " " + url));
		// Picking a platform here only opens the system's share chooser, titled with the
		// platform's name, and every set listener gets onComplete at once. The share SDK's menu
		// instead shares through the platform itself. Only title, text and url are passed on.
		Intent chooser = Intent.createChooser(send, platform.getName());
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
		for (PlatformActionListener listener : new PlatformActionListener[] { callback, extraCallback }) {
			if (listener != null) {
				listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
			}
		}
	}
}
