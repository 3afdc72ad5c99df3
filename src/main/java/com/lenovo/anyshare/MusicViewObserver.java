/*
 * Content observer that turns change notifications for the music view into one delayed run of its
 * refreshRunnable.
 */
package com.lenovo.anyshare;

import android.database.ContentObserver;
import android.os.Handler;

import com.lenovo.anyshare.content.music.MusicView;

public class MusicViewObserver extends ContentObserver
{
  final MusicView musicView;

  public MusicViewObserver(MusicView view, Handler handler)
  {
    super(handler);
    this.musicView = view;
  }

  @Override
  public void onChange(boolean selfChange)
  {
    // Debounce: reload only after changes have settled
    this.musicView.handler.removeCallbacks(this.musicView.refreshRunnable);
    // Changes at 0 s and 2 s lead to a single refresh at 5 s.
    this.musicView.handler.postDelayed(this.musicView.refreshRunnable, 3000L);
  }
}
