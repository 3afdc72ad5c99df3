/*
 * Callback contract with a single no-argument action to run.
 */
package com.lenovo.anyshare;

public abstract interface ActionCallback
{
  public abstract void execute();
}
