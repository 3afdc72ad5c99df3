/*
 * Click handler for the dialog's ok view: it dismisses the dialog first, then reports a
 * confirmation to it.
 */
package com.lenovo.anyshare;

import android.view.View;

class ConfirmClickListener
  implements View.OnClickListener
{
	final ConfirmDialog dialog;

  ConfirmClickListener(ConfirmDialog paramConfirmDialog)
  {
    this.dialog = paramConfirmDialog;
  }

  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    this.dialog.onConfirm();
  }
}
