/*
 * Stand-in for the share SDK's cn.sharesdk.framework.PlatformActionListener (the SDK is not
 * served by any registry): the results of a platform action.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
