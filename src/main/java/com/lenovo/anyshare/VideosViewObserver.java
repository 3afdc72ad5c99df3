/*
 * Content observer that turns change notifications for the videos view into one delayed run of its
 * refreshRunnable.
 */
package com.lenovo.anyshare;

import android.database.ContentObserver;
import android.os.Handler;

import com.lenovo.anyshare.content.video.VideosView;

public class VideosViewObserver extends ContentObserver
{
  final VideosView videosView;

  public VideosViewObserver(VideosView view, Handler handler)
  {
    super(handler);
    this.videosView = view;
  }

  @Override
  public void onChange(boolean selfChange)
  {
    // Debounce: reload only after changes have settled
    this.videosView.handler.removeCallbacks(this.videosView.refreshRunnable);
    // Changes at 0 s and 2 s lead to a single refresh at 5 s.
    this.videosView.handler.postDelayed(this.videosView.refreshRunnable, 3000L);
  }
}
