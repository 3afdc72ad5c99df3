/*
 * Abstract progress page on ServiceFragment, with service hooks that do nothing and a page that is
 * always cacheable; subclasses supply refresh and load.
 */
package com.lenovo.anyshare;

public abstract class ProgressPage
  extends ServiceFragment
{
  public int attachService()
  {
    return 0;
  }
  
  public void detachService() {}
  
  public abstract void onRefresh();
  
  public abstract void onLoad();
  
  public boolean isCacheable()
  {
    return true;
  }
}
