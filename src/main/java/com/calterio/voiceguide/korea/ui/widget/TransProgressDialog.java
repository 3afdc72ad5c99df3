/*
 * Builds a small centered, slightly translucent loading dialog from a layout that holds an
 * animated image and a message text. createDialog creates the instance and stores it, the loaded
 * animation and the message view in static fields. The instance methods then work through those
 * fields: a focus change starts the animation on the stored dialog's image, and setMessage
 * rewrites the stored text. createLoadingDialog builds a separate plain Dialog from the same
 * layout and starts its animation at once. show and hide catch and drop any exception the window
 * calls throw.
 */
package com.calterio.voiceguide.korea.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;

public final class TransProgressDialog extends Dialog {

	/**
	 * Holds the dialog from the latest createDialog call and is shared by every instance, so
	 * onWindowFocusChanged, setTitile and setMessage act on it even when called on another
	 * instance.
	 */
	private static TransProgressDialog mDialog = null;
	private Context context = null;
	
	/**
	 * Loaded in createDialog and started on the image each time the window focus changes.
	 */
	private static Animation loadingAnimation;
	private static TextView tvMsg;

	public TransProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public TransProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static TransProgressDialog createDialog(Context context,String message) {
		
		mDialog = new TransProgressDialog(context, R.style.trans_loading_dialog);
		mDialog.setContentView(R.layout.trans_loadding_dialog);
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.x = 0;
		lp.y = 0;
		// Size in pixels is 140 by 105 scaled by Config._Density; a density of 2.0 gives 280 by
		// 210.
		lp.width = (int) (140 * Config._Density);
		lp.height = (int) (105 * Config._Density);
		lp.alpha = 0.9f;
		dialogWindow.setAttributes(lp);
		
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.trans_loading_anim);
		
		tvMsg = (TextView) mDialog.findViewById(R.id.loading_tipText);
		tvMsg.setText(message);

		return mDialog;
	}
	
	/**
	 * Starts the animation again on every focus change, whether focus is gained or lost, since
	 * hasFocus is not checked; it does nothing until createDialog has run.
	 */
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		
		if (mDialog == null) {
			return;
		}
		
        ImageView imageView = (ImageView) mDialog.findViewById(R.id.loading_img);
        imageView.startAnimation(loadingAnimation);
    }

	/**
	 * Ignores strTitle and only returns the stored dialog.
	 */
	public TransProgressDialog setTitile(String strTitle) {		
		return mDialog;
	}

	/**
	 * Changes the text of the dialog from the latest createDialog call and returns that dialog,
	 * which is null if createDialog has never run.
	 */
	public TransProgressDialog setMessage(String strMessage) {
		
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		
		return mDialog;
	}

	/**
	 * Unlike createDialog, this touches none of the static fields and sets no window size,
	 * position or alpha; the animation starts before the dialog is shown.
	 */
	public static Dialog createLoadingDialog(Context context,String msg) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.trans_loadding_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_img);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_tipText);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.trans_loading_anim);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.trans_loading_dialog);// 创建自定义样式dialog

		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
	
	/**
	 * Any exception from the window is caught and dropped, so the caller gets no signal that
	 * showing failed.
	 */
	@Override
    public void show() {
		
		try {
			super.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Hides and then dismisses the dialog; if hide throws, dismiss is skipped and the exception is
	 * dropped.
	 */
	@Override
    public void hide() {
		
		try {
			super.hide();
			super.dismiss();
		} catch (Exception e) {
		}
    }

}
