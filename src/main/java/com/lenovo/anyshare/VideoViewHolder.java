/*
 * Per-row view cache for VideoListAdapter: the four text views of a video row plus the owning
 * adapter.
 */
package com.lenovo.anyshare;

import android.widget.TextView;

public class VideoViewHolder extends ItemViewHolder
{
  TextView dateView;
  TextView nameView;
  TextView sizeView;
  TextView timeView;
  final VideoListAdapter adapter;

  public VideoViewHolder(VideoListAdapter adapter)
  {
    super();
    this.adapter = adapter;
  }
}
