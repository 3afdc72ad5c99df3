/*
 * On click, starts ListCurtainActivity from the AdContainer's context, loading the class by its
 * name. If the class cannot be found, the stack trace is printed and nothing opens.
 */
package com.solsalio.View;

import android.content.Intent;
import android.view.View;

/**
 * 点击打开广告列表页面
 */

class CurtainClickListener implements View.OnClickListener {
    final AdContainer adManager;

    CurtainClickListener(AdContainer adManager) {
        this.adManager = adManager;
    }


    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(adManager.context, Class
                    .forName("com.solsalio.View.ListCurtainActivity"));
            adManager.context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
