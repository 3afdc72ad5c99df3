/*
 * Checkable element that takes a checked state and one OnCheckChangeListener.
 */
package com.lenovo.anyshare;

public abstract interface ListenerHost
{
  public abstract void setChecked(boolean paramBoolean);
  
  public abstract void setListener(OnCheckChangeListener paramOnCheckChangeListener);
}
