/*
 * Saves the nickname typed in the account dialog together with the chosen avatar index, both
 * locally and in TransferRepository, then pushes them to the service when a controller exists,
 * marks the nickname as set and closes the dialog.
 */
package com.lenovo.anyshare;

import android.view.View;

import com.lenovo.anyshare.activity.AccountDialogActivity;

public class AccountDialogClickListener implements View.OnClickListener {

    final AccountDialogActivity activity;

    public AccountDialogClickListener(AccountDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String nickname = AccountDialogActivity.getAccountInput(activity).getText()
                .toString().trim();
        // A blank or whitespace-only entry does nothing, so the dialog stays open.
        if (nickname.length() != 0) {
            AvatarProvider.setNickname(activity, nickname);
            TransferRepository.setNickname(nickname);
            AvatarProvider.setAvatarIndex(activity, activity.avatarIndex);
            TransferRepository.setAvatarIndex(activity.avatarIndex);
            // The service update is skipped when no controller exists; the values were already
            // persisted above.
            if (AccountDialogActivity.getController(activity) != null) {
                AccountDialogActivity.getServiceController(activity).update(nickname, activity.avatarIndex);
            }
            AppFlags.setNicknameSet(activity, true);
            activity.finish();
        }
    }
}
