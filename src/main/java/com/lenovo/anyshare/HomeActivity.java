/*
 * Shows HomeFragment as the whole content of this activity.
 */
package com.lenovo.anyshare;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the home screen; it answers com.lenovo.anyshare.action.MAIN.
 */
public class HomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
