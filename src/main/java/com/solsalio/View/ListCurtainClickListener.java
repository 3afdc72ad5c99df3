/*
 * Opens ListCurtainActivity from the drawer panel's context, resolving the class by name at click
 * time.
 */
package com.solsalio.View;

import android.content.Intent;
import android.view.View;

class ListCurtainClickListener implements View.OnClickListener {
    final DrawerPanel owner;

    ListCurtainClickListener(DrawerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View paramView) {
        try {
            Intent localIntent = new Intent(this.owner.context,
                    Class.forName("com.solsalio.View.ListCurtainActivity"));
            owner.context.startActivity(localIntent);
        } catch (ClassNotFoundException localClassNotFoundException) {
            // If the class cannot be found, the trace is printed and nothing opens.
            localClassNotFoundException.printStackTrace();
        }
    }
}
