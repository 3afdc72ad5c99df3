/*
 * Stand-in for the share SDK's cn.sharesdk.wechat.utils.WechatHandlerActivity (the SDK is not
 * served by any registry): the screen WeChat returns to; with no WeChat link it just closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
