/*
 * Callback that receives a boolean checked state.
 */
package com.lenovo.anyshare;

public abstract interface OnCheckChangeListener
{
  public abstract void onCheckedChanged(boolean paramBoolean);
}
