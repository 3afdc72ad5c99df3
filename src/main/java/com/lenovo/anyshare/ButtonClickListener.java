/*
 * Sends clicks from a progress row's send or receive operation button to the adapter; clicks from
 * views with any other id are ignored.
 */
package com.lenovo.anyshare;

import android.view.View;

class ButtonClickListener
  implements View.OnClickListener
{
  final ProgressAdapter adapter;
  
  ButtonClickListener(ProgressAdapter paramProgressAdapter)
  {
    this.adapter = paramProgressAdapter;
  }
  
  @Override
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    // Every row's two buttons share this one listener, so the view id is what tells them apart.
    if ((i == ResourceUtils.getResourceId(this.adapter.context, "id", "operation_send_icon")) || (i == ResourceUtils.getResourceId(this.adapter.context, "id", "operation_receive_icon"))) {
      this.adapter.handleOperationClick(paramView);
    }
  }
}
