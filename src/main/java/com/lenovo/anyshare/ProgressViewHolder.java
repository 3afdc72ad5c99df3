/*
 * Holds one progress row's child views and the ProgressItem the row currently shows, so the
 * adapter can rebind and repaint the row without looking up the views again.
 */
package com.lenovo.anyshare;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressViewHolder
  extends ItemViewHolder
{
  /**
   * Null until the row is first bound in getView.
   */
  public ProgressItem item2;
  public TextView title;
  public TextView entityType;
  public ProgressBar progressBar;
  public TextView failedText;
  public TextView progressRecord;
  public TextView progressPercent;
  public Button sendButton;
  public Button receiveButton;
  final ProgressAdapter adapter;
  
  ProgressViewHolder(ProgressAdapter paramProgressAdapter)
  {
    this.adapter = paramProgressAdapter;
  }
}
