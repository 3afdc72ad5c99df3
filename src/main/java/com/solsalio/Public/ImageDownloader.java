package com.solsalio.Public;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an ad's image on its own thread and shows it in the view on the main thread.
 */
public class ImageDownloader extends Thread {
	final ImageView view;
	final String url;
	final Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownloader(Context context, ImageView view, String url) {
		this.view = view;
		this.url = url;
	}

	/** With placeholder, the view shows the placeholder icon until the image is there. */
	public ImageDownloader(Context context, ImageView view, String url, boolean placeholder) {
		this(context, view, url);
		// This sets the placeholder on the calling thread, so build with placeholder true only on
		// the main thread.
		if (placeholder)
			view.setImageResource(ResourceLookup.getDrawableId("exchange_zhanwei"));
	}

	public void run() {
		// Any failure, such as a bad URL or a network error, is only logged, and the view keeps
		// whatever it already showed.
		try {
			InputStream in = new URL(url).openStream();
			// decodeStream gives null for data it cannot decode, and the view is then given a null
			// bitmap.
			final Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Views may only be touched on the main thread, so the bitmap is handed over through
			// the main-looper handler.
			handler.post(new Runnable() {
				public void run() {
					view.setImageBitmap(bitmap);
				}
			});
		} catch (Exception e) {
			Log.w(ExchangeConstants.LOG_TAG, "no image " + url + ": " + e);
		}
	}
}
