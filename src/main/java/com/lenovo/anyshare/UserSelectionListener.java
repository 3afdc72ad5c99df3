/*
 * Callback that receives the selected user's id; ApSendStarter implements it.
 */
package com.lenovo.anyshare;

public interface UserSelectionListener {

    void onUserIdSelected(String s);
}
