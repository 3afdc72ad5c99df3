/*
 * A TextWatcher that acts only after an edit: the two earlier callbacks do nothing.
 */
package com.lenovo.anyshare;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.anyshare.activity.AccountDialogActivity;

/**
 * Lets the account dialog save only while the nickname holds more than blanks.
 */
public class AccountTextWatcher implements TextWatcher {

    final AccountDialogActivity activity;

    public AccountTextWatcher(AccountDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // trim removes leading and trailing characters up to a space, so "  " disables save and "
        // a " enables it.
        AccountDialogActivity.getSaveButton(activity).setEnabled(s.toString().trim().length() > 0);
    }
}
