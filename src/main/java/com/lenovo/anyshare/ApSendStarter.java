/*
 * When a user id is picked, looks up that user and starts SendProgressActivity with the selected
 * items, user id, nickname and third-party flag as extras.
 */
package com.lenovo.anyshare;

import android.content.Intent;

import com.lenovo.anyshare.apexpress.ApDiscoverActivity;
import com.lenovo.anyshare.apexpress.SendProgressActivity;

class ApSendStarter implements UserSelectionListener {

    final ApSendController owner;

    ApSendStarter(ApSendController owner) {
        this.owner = owner;
    }

    @Override
    public void onUserIdSelected(String userId) {
        // Both checks fail fast before any intent is built: one if discovery state is missing, one
        // if the id maps to no known user.
        Preconditions.checkNotNull(ApDiscoverActivity.getDiscoverState(owner.activity));
        DeviceInfo user = TransferRepository.getUser(userId);
        Preconditions.checkNotNull(user);
        Intent intent = new Intent(owner.activity, SendProgressActivity.class);
        // The selected items travel as a single value encoded by ItemEncoder rather than as
        // separate extras.
        intent.putExtra("select_items", ItemEncoder.encode(owner.selectedItems));
        intent.putExtra("useid", userId);
        intent.putExtra("nick_name", user.nickname);
        intent.putExtra("is_third", ApDiscoverActivity.isThirdParty());
        owner.activity.startActivity(intent);
    }
}
