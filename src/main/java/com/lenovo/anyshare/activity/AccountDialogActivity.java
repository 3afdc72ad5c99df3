/*
 * Builds a screen for editing the local nickname and choosing one of eight avatars. onCreate
 * inflates the layout and sets the title from the "title" extra, falling back to the app name. It
 * turns the title bar's right button into a save button, looks up the input, avatar and container
 * views, and then wires them through the three setup methods. The chosen avatar is kept in
 * avatarIndex. The static getters hand private views and the controller to the listener classes,
 * which receive this activity in their constructors.
 */
package com.lenovo.anyshare.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.anyshare.AccountDialogClickListener;
import com.lenovo.anyshare.AccountTextWatcher;
import com.lenovo.anyshare.AvatarProvider;
import com.lenovo.anyshare.AvatarResolver;
import com.lenovo.anyshare.ByteLengthInputFilter;
import com.lenovo.anyshare.HistoryController;
import com.lenovo.anyshare.IconClickListener;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TitleBarActivity;

/**
 * 账号修改对话框
 * 1、APP图标选择。
 * 2、APP昵称输入。
 */
public class AccountDialogActivity extends TitleBarActivity {
	private EditText accountInput;
	private TextView saveButton;
	private ImageView avatarView;
	private View mainView;
	/**
	 * Starts at 1 and is overwritten with the stored index in setupIcons.
	 */
	public int avatarIndex = 1;
	/**
	 * One static filter instance is shared by every instance of this activity.
	 */
	protected static InputFilter nameFilter = new ByteLengthInputFilter();

	public static ImageView getAvatarView(AccountDialogActivity activity) {
		return activity.avatarView;
	}

	public static EditText getAccountInput(AccountDialogActivity activity) {
		return activity.accountInput;
	}

	public static HistoryController getController(AccountDialogActivity activity) {
		return activity.controller;
	}

	/**
	 * Returns the same controller as getController.
	 */
	public static HistoryController getServiceController(AccountDialogActivity activity) {
		return activity.controller;
	}

	public static TextView getSaveButton(AccountDialogActivity activity) {
		return activity.saveButton;
	}

	@Override
	public void onServiceReady() {
	}

	private void setupSaveButton() {
		saveButton.setOnClickListener(new AccountDialogClickListener(this));
	}

	@Override
	protected void onReturnClick() {
		finish();
	}

	@Override
	protected void onRightClick() {
	}

	private void setupAccountInput() {
		accountInput.setText(AvatarProvider.getNickname(this));
		accountInput.setFilters(new InputFilter[] { nameFilter });//限制可输入数量的长度
		accountInput.addTextChangedListener(new AccountTextWatcher(this));
	}

	private void setupIcons() {
		// The stored index selects the avatar shown at first; the icons below can change it later.
		avatarIndex = AvatarProvider.getAvatarIndex(this);
		avatarView.setImageResource(AvatarResolver.getAvatarResource(avatarIndex));

		// Tags "icon1" through "icon8" are looked up in mainView, and each listener gets its own
		// index i. A tag missing from the layout makes findViewWithTag return null, and the
		// setOnClickListener call then throws.
		for (int i = 1; i < 9; i++) {
			String s = "icon" + i;
			mainView.findViewWithTag(s).setOnClickListener(new IconClickListener(this, i));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id1 = ResourceUtils.getResourceId(this, "layout",
				"anyshare_dialog_account_initial");
		setContentView(id1);
		String titlex = this.getIntent().getStringExtra("title");
		if (titlex == null) {
			int id = ResourceUtils.getResourceId(this, "string", "anyshare_app_name");
			this.setTitleRes(id);
		} else {
			this.setTitleText(titlex);
		}

		saveButton = getRightButton();
		// The 58 dp minimum width is converted to pixels with the screen density. For example,
		// density 2.0 gives 116 px, and the int cast truncates any fraction.
		float w = this.getResources().getDisplayMetrics().density;
		saveButton.setMinWidth((int) (58 * w));
		int id2 = ResourceUtils.getResourceId(this, "string",
				"anyshare_dialog_initial_account_save");
		saveButton.setText(id2);

		id1 = ResourceUtils.getResourceId(this, "id", "account");
		accountInput = (EditText) findViewById(id1);

		id1 = ResourceUtils.getResourceId(this, "id", "avatar");
		avatarView = (ImageView) findViewById(id1);

		id1 = ResourceUtils.getResourceId(this, "id", "mainview");
		mainView = findViewById(id1);

		// The fields are looked up above before these calls because each setup method dereferences
		// them; running setup first would throw NullPointerException.
		setupAccountInput();//账户输入
		setupSaveButton();//保存按钮
		setupIcons();
	}
}
