/*
 * Callback that is told which item's operation button was clicked in the progress list.
 */
package com.lenovo.anyshare;

public abstract interface ProgressListener
{
  public abstract void onItemUpdated(ProgressItem paramProgressItem);
}
