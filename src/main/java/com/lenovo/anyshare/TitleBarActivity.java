/*
 * Base activity that puts every subclass layout inside a shared title-bar layout. onCreate
 * installs the frame with its title text, return button and right button, and sends button clicks
 * to the abstract onReturnClick and onRightClick. Both setContentView overrides place content into
 * the frame's content area. Subclasses must therefore call super.onCreate before setting their
 * content view; otherwise the content area is not found yet. The title setters quietly do nothing
 * while the views are missing.
 */
package com.lenovo.anyshare;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class TitleBarActivity extends BaseActivity{
	private TextView titleText;
	private Button returnButton;
	private Button rightButton;
	protected void setTitleText(String text){
		if(titleText !=null){
			titleText.setText(text);
		}
	}
	protected void setTitleRes(int id){
		if(titleText != null){
			titleText.setText(id);
		}
	}
	protected void setRightButtonText(int id){
		if(rightButton != null){
			rightButton.setText(id);
		}
	}
	/**
	 * Unlike the setters above it, this needs onCreate to have run, since it uses the right button
	 * directly.
	 */
	protected void setRightButtonEnabled(boolean enable){
		getRightButton().setEnabled(enable);
	}
	protected abstract void onRightClick();
	protected abstract void onReturnClick();
	protected View getReturnButton() {
		return returnButton;
	}
	protected  Button getRightButton(){
		return this.rightButton;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version because this class's own setContentView would try to
		// inflate into a content area that does not exist yet.
		super.setContentView(ResourceUtils.getResourceId(this, "layout", "anyshare_activity_base_title"));
		titleText = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "title_text"));
		returnButton = (Button) findViewById(ResourceUtils.getResourceId(this, "id", "return_view"));
		rightButton = (Button) findViewById(ResourceUtils.getResourceId(this, "id", "right_button"));
		rightButton.setOnClickListener(new RightButtonClickListener(this));
		returnButton.setOnClickListener(new ReturnButtonClickListener(this));
	}
	@Override
	public void setContentView(int layoutResID) {
		// Inflates the layout as a child of the content frame rather than replacing the whole
		// window content.
		FrameLayout contentLayout = (FrameLayout) findViewById(ResourceUtils.getResourceId(this, "id", "content_view"));
		View.inflate(this, layoutResID, contentLayout);
	}
	@Override
	public void setContentView(View view) {
		FrameLayout contentLayout = (FrameLayout) findViewById(ResourceUtils.getResourceId(this, "id", "content_view"));
		contentLayout.addView(view);
	}
}
