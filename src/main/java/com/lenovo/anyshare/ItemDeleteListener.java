/*
 * Callback contract that receives the content item whose delete button was clicked.
 */
package com.lenovo.anyshare;

public abstract interface ItemDeleteListener
{
  public abstract void onItemDelete(ContentObject paramContentItem);
}
