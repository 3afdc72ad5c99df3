/*
 * Runnable whose every run asks the MusicView to scan its media again with reload set.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.music.MusicView;

public class MusicViewReloader
  implements Runnable
{
  final MusicView musicView;

  public MusicViewReloader(MusicView view)
  {
    this.musicView = view;
  }

  @Override
  public void run()
  {
    this.musicView.scanMedia(true);
  }
}
