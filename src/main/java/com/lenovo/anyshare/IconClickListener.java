package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.activity.AccountDialogActivity;

/**
 * Picks one of the eight avatars in the account dialog and shows it.
 */
public class IconClickListener implements View.OnClickListener {

    final AccountDialogActivity activity;

    final int index;

    public IconClickListener(AccountDialogActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // The choice is held in the activity, and the view only shows it. The index goes to
        // AvatarResolver as it is, with no range check here.
        activity.avatarIndex = index;
        AccountDialogActivity.getAvatarView(activity).setImageResource(AvatarResolver.getAvatarResource(index));
    }
}
