/*
 * Checks two MainTab behaviours. The back key asks for confirmation before quitting. A recreated
 * MainTab, as after a rotation, still switches its pages, and its static fragment references point
 * at the new views. pressBack sends a full key press and returns the confirm dialog it expects.
 */
package com.calterio.voiceguide.korea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.ui.official.MyWebViewFragment;
import com.calterio.voiceguide.korea.ui.translate.TransFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	/**
	 * A full press, down then up, is dispatched; the dialog it opens must be showing and carry the
	 * confirm_quit text.
	 */
	private static AlertDialog pressBack(MainTab main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.confirm_quit), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void backAsksBeforeQuittingAndOnlyConfirmQuits() {
		TestHost.reset();
		ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class).setup();
		MainTab main = controller.get();

		// The negative button leaves MainTab running; the looper is idled so the click's posted
		// work runs before isFinishing is read.
		pressBack(main).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		// A second back press opens a new dialog, and its positive button finishes MainTab.
		pressBack(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void aRotationRecreatesMainTabWithItsPagesWorking() {
		TestHost.reset();
		ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class).setup();
		// recreate() replaces the instance, so controller.get() after it returns the new MainTab,
		// not the one built by setup().
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		MainTab main = controller.get();
		assertFalse(main.isFinishing());

		main.findViewById(R.id.main_tab_button_trans).performClick();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		assertTrue(main.findViewById(R.id.trans_submit).isShown());
		// the translator the tabs pause is the one on screen, not the one before the rotation
		assertSame(main, TransFragment.getInstance().getActivity());
		main.findViewById(R.id.main_tab_button_home).performClick();
		// The home page's web view must be the one MyWebViewFragment.topicHtmlView holds, not a
		// view of the destroyed instance.
		assertSame(main.findViewById(R.id.topicHtmlView), MyWebViewFragment.topicHtmlView);
		controller.pause().stop().destroy();
	}
}
