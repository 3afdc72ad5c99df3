/*
 * Stand-in for the voice guide's variant of the share SDK's one-key share menu (part of the SDK's
 * app-side module, not served by any registry): adds "copy" and "report an error" entries.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShareVoiceGuide extends OnekeyShare {

	public interface MoreListener {
		void onCopy();

		void onError();
	}

	private MoreListener moreListener;

	public void setMoreListener(MoreListener moreListener) {
		this.moreListener = moreListener;
	}

	public void setExtraCallback(PlatformActionListener extraCallback) {
		this.extraCallback = extraCallback;
	}

	@Override
	protected String[] getExtraItems() {
		return moreListener == null ? new String[0] : new String[] { "复制", "纠错" };
	}

	@Override
	protected void onExtraItem(int index) {
		if (index == 0) {
			moreListener.onCopy();
		} else {
			moreListener.onError();
		}
	}
}
