/*
 * On error, passes the owning HistoryClient to a static HistoryClient method; the exception itself
 * is not used.
 */
package com.lenovo.anyshare;

class ErrorCallback
  extends CallbackTask
{
  final HistoryClient owner;
  
  ErrorCallback(HistoryClient paramHistoryClient)
  {
    this.owner = paramHistoryClient;
  }
  
  @Override
  public void onError(Exception paramException)
  {
    HistoryClient.access$1600(this.owner);
  }
}
