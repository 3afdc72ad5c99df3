/*
 * Runnable whose every run asks the VideosView to refresh its videos with reload set.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.video.VideosView;

public class VideosViewReloader
  implements Runnable
{
  final VideosView videosView;

  public VideosViewReloader(VideosView view)
  {
    this.videosView = view;
  }

  @Override
  public void run()
  {
    this.videosView.refreshVideos(true);
  }
}
