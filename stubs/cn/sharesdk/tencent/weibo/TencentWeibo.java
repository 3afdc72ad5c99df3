/*
 * Stand-in for the share SDK's TencentWeibo platform (the SDK is not served by any registry): its name.
 */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
