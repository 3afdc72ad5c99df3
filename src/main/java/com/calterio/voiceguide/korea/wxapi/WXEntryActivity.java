/*
 * Adds nothing of its own; all behaviour comes from the inherited ShareSDK WeChat handler
 * activity.
 */
package com.calterio.voiceguide.korea.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
}
