/*
 * Click handler for the dialog's cancel view: it dismisses the dialog first, then reports a
 * decline to it.
 */
package com.lenovo.anyshare;

import android.view.View;

class CancelClickListener
  implements View.OnClickListener
{
	final ConfirmDialog dialog;

  CancelClickListener(ConfirmDialog paramConfirmDialog)
  {
    this.dialog = paramConfirmDialog;
  }

  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    this.dialog.onDecline();
  }
}
