/*
 * Captures a holder's position and thumbnail view when created. It sets a loaded bitmap only when
 * the reported position equals the captured one and a thumbnail view exists.
 */
package com.lenovo.anyshare;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ThumbnailLoadCallback implements ThumbnailCallback {
	
	private int position;
	private ImageView imageView;

	public ThumbnailLoadCallback(ItemViewHolder view) {
		position = view.getPosition();
		imageView = view.getThumbnail();
	}
	
	@Override
	public void onThumbnailLoaded(int position, Bitmap thumbnail) {
		if(this.position == position && imageView != null) {
			imageView.setImageBitmap(thumbnail);
		}
	}

}
