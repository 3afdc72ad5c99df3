/*
 * Stand-in for the share SDK's Renren platform (the SDK is not served by any registry): its name.
 */
package cn.sharesdk.renren;

public class Renren {
	public static final String NAME = "Renren";
}
