/*
 * Callback contract with a single no-argument dismissal notification.
 */
package com.lenovo.anyshare;

public abstract interface DismissListener
{
  public abstract void onDismiss();
}
