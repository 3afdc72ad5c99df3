/*
 * On click, opens or closes the drawer by inverting its content visibility, ignoring clicks while
 * it is moving.
 */
package com.solsalio.View;

import android.view.View;

class DrawerToggleListener implements View.OnClickListener {
    final DrawerPanel owner;

    DrawerToggleListener(DrawerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View paramView) {
        if (!owner.drawer.inMotion)
            owner.drawer.setOpened(!owner.drawer.isContentVisible(), true);
    }
}
