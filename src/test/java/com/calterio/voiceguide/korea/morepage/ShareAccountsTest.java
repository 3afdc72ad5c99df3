/*
 * Checks that linking share accounts in ShareAuthActivity changes what AboutActivity's follow rows
 * report. Both screens are opened through open() from the same MoreActivity. AboutActivity is
 * opened first and kept alive, so its later follow clicks run after the accounts are linked. Each
 * toggle's state is read from the resource id its ImageView's drawable was created from.
 */
package com.calterio.voiceguide.korea.morepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.morepage.about.AboutActivity;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The share accounts: linked and unlinked in ShareAuthActivity, followed from About. */
@RunWith(RobolectricTestRunner.class)
public class ShareAccountsTest {
	/**
	 * The four platform toggles; each gets the same link, unlink and relink sequence.
	 */
	private static final int[] TOGGLES = { R.id.share_auth_sina_iv, R.id.share_auth_tengxun_iv, R.id.share_auth_kongjian_iv,
			R.id.share_auth_renren_iv };

	/**
	 * Clicks the row, asserts that the started Intent targets type, and builds that activity with
	 * setup() so its views exist.
	 */
	private static <T extends Activity> T open(MoreActivity more, int row, Class<T> type) {
		more.findViewById(row).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static int shown(ShareAuthActivity auth, int toggle) {
		return shadowOf(((ImageView) auth.findViewById(toggle)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The main looper is idled first so that work posted by the click runs before the latest
	 * toast, the row's result, is read.
	 */
	private static String follow(AboutActivity about, int row) {
		about.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void shareAuthLinksAndUnlinksEachPlatformAndAboutFollowsTheLinkedAccounts() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		AboutActivity about = open(more, R.id.more_about_layout, AboutActivity.class);
		assertEquals("关注失败", follow(about, R.id.about_weibo_tv));

		ShareAuthActivity auth = open(more, R.id.more_share_layout, ShareAuthActivity.class);
		// Each toggle is clicked three times (on, off, on), so all four end linked. The looper is
		// idled only after the linking clicks; the off state is checked straight after its click.
		for (int toggle : TOGGLES) {
			auth.findViewById(toggle).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(R.drawable.share_setting_on, shown(auth, toggle));
			auth.findViewById(toggle).performClick();
			assertEquals(R.drawable.share_setting_off, shown(auth, toggle));
			auth.findViewById(toggle).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("关注成功", follow(about, R.id.about_weibo_tv));
		// Resetting the toasts makes the weixin check read the toast from its own click, not the
		// one left by the weibo row.
		ShadowToast.reset();
		assertEquals("关注成功", follow(about, R.id.about_weixin_tv));
	}
}
