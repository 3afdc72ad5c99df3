package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApDiscoverActivity;

import java.util.List;

/**
 * What the discover screen is to send, and to whom: the user it settles on.
 */
public class ApSendController {

    final ApDiscoverActivity activity;

    /**
     * The list is held as passed, not copied, so later changes by the caller are seen here.
     */
    final List selectedItems;

    public ApSendController(ApDiscoverActivity activity, List selectedItems) {
        this.activity = activity;
        this.selectedItems = selectedItems;
    }

    /**
     * Opens the send screen for the user chosen.
     */
    public UserSelectionListener getStarter() {
        // Each call makes a new starter bound to this controller.
        return new ApSendStarter(this);
    }
}
