package com.lenovo.anyshare;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the module's screens. Binding them to the sharing service comes with the service.
 */
public abstract class BaseActivity extends FragmentActivity {
}
