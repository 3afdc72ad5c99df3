/*
 * Wraps one TransferItem with the progress state the list shows: bytes transferred, total size,
 * and a failure flag with its message, all public fields that other code updates. Collection items
 * take their size, title and content type from the container; single items take them from the
 * media item.
 */
package com.lenovo.anyshare;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class ProgressItem
{
  public String errorMessage;
  public long transferred = 0L;
  public boolean failed = false;
  public TransferItem task;
  public long total;
  
  public ProgressItem(TransferItem paramTransferItem)
  {
    Preconditions.checkNotNull(paramTransferItem);
    this.task = paramTransferItem;
    // The total is fixed at construction: a collection uses the transfer item's size and a single
    // item uses its media item's size.
    this.total = (paramTransferItem.getKind() == ItemKind.COLLECTION ? paramTransferItem.getSize() : paramTransferItem.getMediaItem().getSize());
  }
  
  public boolean isCollection()
  {
    return this.task.getKind() == ItemKind.COLLECTION;
  }
  
  public CharSequence getTitle()
  {
    CharSequence localCharSequence;
    if (this.task.getKind() == ItemKind.COLLECTION)
    {
      // collections show their item count in a smaller grey suffix
      String str = "(" + this.task.getContainer().getItemCount() + ")";
      SpannableString localSpannableString = new SpannableString(this.task.getContainer().getName() + " " + str);
      localCharSequence = localSpannableString;
      // Both spans cover only the count suffix, for example the "(12)" of "Photos (12)", and are
      // exclusive at both ends.
      localSpannableString.setSpan(new ForegroundColorSpan(-9079435), localSpannableString.length() - str.length(), localSpannableString.length(), 33);
      localSpannableString.setSpan(new AbsoluteSizeSpan(12, true), localSpannableString.length() - str.length(), localSpannableString.length(), 33);
    }
    else
    {
      localCharSequence = this.task.getMediaItem().getName();
    }
    return localCharSequence;
  }
  
  public ContentType getType()
  {
    return this.task.getKind() == ItemKind.COLLECTION ? this.task.getContainer().getContentType() : this.task.getMediaItem().getContentType();
  }
}
