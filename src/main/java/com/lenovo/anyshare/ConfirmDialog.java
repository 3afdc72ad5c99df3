/*
 * Abstract confirmation dialog fragment that subclasses complete by implementing onConfirm and
 * onDecline. onCreate reads the message and an optional first-button label from the fragment
 * arguments under "msg" and "btn1", and onCreateView then builds the layout from them. The ok view
 * leads through ConfirmClickListener to onConfirm, and the cancel view leads through
 * CancelClickListener to onDecline. Cancelling the dialog also reports onDecline. setButtonMode
 * must be called before the view is created, because the mode is only read in onCreateView.
 */
package com.lenovo.anyshare;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class ConfirmDialog extends DialogFragment
{
  private String message;
  private ButtonMode buttonMode = ButtonMode.TWOBUTTON;
  private String firstButtonText = null;

  public final void setButtonMode(ButtonMode buttonMode)
  {
    this.buttonMode = buttonMode;
  }

  public abstract void onConfirm();

  public abstract void onDecline();

  /**
   * Cancelling by back press or outside touch counts as a decline, so closing without confirming
   * also reaches onDecline.
   */
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    super.onCancel(paramDialogInterface);
    onDecline();
  }

  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle = getArguments();
    // Without arguments the message stays null and the style is left unchanged, so the content
    // text view ends up empty.
    if (localBundle != null)
    {
      this.message = localBundle.getString("msg");
      this.firstButtonText = localBundle.getString("btn1");
      setStyle(1, android.R.style.Theme_Translucent);
    }
  }

  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "anyshare_dialog_confirm"), paramViewGroup, false);
    TextView localTextView = (TextView)localView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "content"));
    localTextView.setText(this.message);
    switch (buttonMode)
    {
    
    // ONEBUTTON restyles the ok view with the single-button background and the optional custom
    // label, and changes the cancel view's visibility. TWOBUTTON has no case and keeps the layout
    // as inflated.
    case ONEBUTTON:
    	TextView localObject1 = (TextView)localView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "quit_ok"));
        localObject1.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "anyshare_dialog_common_one_bg"));
        if (this.firstButtonText != null)
          localObject1.setText(this.firstButtonText);
        TextView localObject2 = (TextView)localView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "quit_cancel"));
        localObject2.setVisibility(8);
        break;
    }
    
    // Listeners are attached to both views in either mode, looking each view up again by id.
    TextView	localObject1 = (TextView)localView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "quit_ok"));
    localObject1.setOnClickListener(new ConfirmClickListener(this));
    TextView	localObject2 = (TextView)localView.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "quit_cancel"));
    localObject2.setOnClickListener(new CancelClickListener(this));
    return localView;
  }
}
