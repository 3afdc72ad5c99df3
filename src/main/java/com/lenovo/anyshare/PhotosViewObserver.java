/*
 * Content observer that turns change notifications for the photos view into one delayed run of its
 * refreshRunnable.
 */
package com.lenovo.anyshare;

import android.database.ContentObserver;
import android.os.Handler;

import com.lenovo.anyshare.content.photo.PhotosView;

public class PhotosViewObserver extends ContentObserver
{
  final PhotosView photosView;

  public PhotosViewObserver(PhotosView view, Handler handler)
  {
    super(handler);
    this.photosView = view;
  }

  @Override
  public void onChange(boolean selfChange)
  {
    // Debounce: reload only after changes have settled
    this.photosView.handler.removeCallbacks(this.photosView.refreshRunnable);
    // A burst of changes yields one reload five seconds after the last change.
    this.photosView.handler.postDelayed(this.photosView.refreshRunnable, 5000L);
  }
}
