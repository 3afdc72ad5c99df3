/*
 * Exercises VoicePanel as a user reaches it from a cell of MainTab's category grid. The tests
 * cover listing a category's statements, playing a row's recording, the landscape full-screen
 * view, starring into the favourites cell across a simulated restart, and the row's share menu.
 * openCell and openRow are package-visible and work through real touch and item clicks, and pick
 * chooses a share-menu entry by its label. Each test starts from a reset server with one-second
 * recordings, and TestHost.closeScreens runs after each one. The restart test clears the
 * application's cached package by reflection.
 */
package com.calterio.voiceguide.korea.ui.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.VoiceGuideKoreaApplication;
import com.calterio.voiceguide.korea.corret.CorrectErrorActivity;
import com.calterio.voiceguide.korea.data.pkgjson.Statement;
import com.calterio.voiceguide.korea.db.DbManager;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.utility.audio.MusicPlayback;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/** The phrase jobs, from MainTab's category grid as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class VoicePanelTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	@After
	public void closeScreens() {
		TestHost.closeScreens();
	}

	@Before
	public void setUp() {
		TestHost.reset();
		// Robolectric's MediaPlayer is the speaker: every recording plays for one second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Starts MainTab and touches the grid's cell; returns the VoicePanel it opens. */
	static VoicePanel openCell(int cell) {
		MainTab main = TestHost.open(MainTab.class, null);
		View view = ((GridView) main.findViewById(R.id.official_cat_grid_view_2)).getChildAt(cell);
		// Raw touch events are used instead of performClick, so the grid's own touch handling is
		// what opens the panel.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
		}
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(VoicePanel.class.getName(), next.getComponent().getClassName());
		VoicePanel panel = TestHost.open(VoicePanel.class, next);
		// Idles the looper so work the panel posted while starting has run before its rows are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return panel;
	}

	/** The row showing the phrase, clicked open as a user does. */
	static View openRow(VoicePanel panel, String subject) {
		ExpandableListView list = (ExpandableListView) panel.findViewById(R.id.official_voice_list_view);
		// Only laid-out children are searched, so the phrase must be on screen. A row is
		// recognised by its Statement tag, and its flat position is the first visible position
		// plus the child index.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.getTag() instanceof Statement && subject.equals(((Statement) row.getTag()).getSubject())) {
				list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
				return row;
			}
		}
		throw new AssertionError("no row " + subject);
	}

	/**
	 * The resource id the view's background was created from, used to tell the play button's
	 * playing and idle images apart.
	 */
	private static int drawn(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aCategoryCellOpensItsSubCategoriesAndStatements() {
		VoicePanel panel = openCell(1);
		assertEquals("问候", ((TextView) panel.findViewById(R.id.official_voice_title_text)).getText().toString());
		ExpandableListView list = (ExpandableListView) panel.findViewById(R.id.official_voice_list_view);
		// The first category has two sub-categories as groups, and the first is already expanded
		// when the panel opens.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0));
		assertEquals("안녕하세요", ((TextView) openRow(panel, "你好").findViewById(R.id.list_item_to_tv)).getText().toString());
	}

	@Test
	public void aRowPlaysItsRecordingUntilItEndsAndFullScreenShowsItInLandscape() {
		VoicePanel panel = openCell(1);
		View row = openRow(panel, "你好");
		assertEquals(DataSource.toDataSource("/sdcard/mfo/voiceguide_korea/pkg/korea/8/files/10001.mp3"),
				shadowOf(MusicPlayback.getInstance().getPlayer()).getDataSource());
		// While playing, the button shows speak. Two seconds of idle time outlast the one-second
		// recording, after which it shows voice_play again.
		assertEquals(R.drawable.speak, drawn(row.findViewById(R.id.play_btn)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(R.drawable.voice_play, drawn(row.findViewById(R.id.play_btn)));

		// Full screen shows the Korean text and requests landscape; back leaves it and restores
		// portrait.
		row.findViewById(R.id.fullscreen_btn).performClick();
		assertTrue(panel.findViewById(R.id.fullscreen_layout).isShown());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, panel.getRequestedOrientation());
		assertEquals("안녕하세요", ((TextView) panel.findViewById(R.id.fullscreen_fromtv)).getText().toString());
		panel.onBackPressed();
		assertFalse(panel.findViewById(R.id.fullscreen_layout).isShown());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, panel.getRequestedOrientation());
	}

	@Test
	public void aStarredPhraseIsInTheFavouritesCellAlsoAfterARestartUntilItIsUnstarred() throws Exception {
		openRow(openCell(1), "谢谢").findViewById(R.id.fav_btn).performClick();
		// Starring stores the phrase's id under package "8" in the database.
		assertEquals("10002", DbManager.getInstance().getFavList("8").get(0).getId());

		// a restart: the screens close and the application reads its package and favourites again
		closeScreens();
		// With the cached archive cleared, the favourites shown next must come from what was
		// stored, not from memory.
		Field archive = VoiceGuideKoreaApplication.class.getDeclaredField("mVoiceArchiveKorea");
		archive.setAccessible(true);
		archive.set(VoiceGuideKoreaApplication.getInstance_2(), null);
		VoicePanel favourites = openCell(0);
		assertEquals(favourites.getString(R.string.fav), ((TextView) favourites.findViewById(R.id.official_voice_title_text)).getText().toString());
		View row = openRow(favourites, "谢谢");
		// The star shows the fav image because the phrase is still a favourite after the restart.
		assertEquals(R.drawable.fav, shadowOf(((ImageView) row.findViewById(R.id.fav_btn)).getDrawable()).getCreatedFromResId());

		// Unstarring removes it from both the database and the in-memory archive, and the
		// favourites group empties at once.
		row.findViewById(R.id.fav_btn).performClick();
		assertTrue(DbManager.getInstance().getFavList("8").isEmpty());
		assertTrue(VoiceGuideKoreaApplication.getInstance_2().getmVoiceArchiveKorea().getFavList().isEmpty());
		ExpandableListView list = (ExpandableListView) favourites.findViewById(R.id.official_voice_list_view);
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
	}

	/** Opens the row's share menu and picks its entry, checking the entry's name. */
	private static void pick(View row, String entry) {
		row.findViewById(R.id.more_btn).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Entries are matched by their label text, and the looper is idled so the chosen action's
		// work runs before returning.
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (entry.equals(menu.getListView().getAdapter().getItem(i))) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	@Test
	public void theShareMenuSharesCopiesAndOpensTheCorrection() {
		VoicePanel panel = openCell(1);
		View row = openRow(panel, "你好");

		// The Sina Weibo entry goes through a chooser. The wrapped Intent's text holds the phrase
		// and its shared mp3 link, and a toast reports success.
		pick(row, "新浪微博");
		Intent chooser = shadowOf(panel).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("你好") && text.contains("http://mp3share.example/mp3/mvoice/10001.mp3"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		pick(row, "复制");
		ClipboardManager clipboard = (ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the phrase and its Korean translation, joined by one space, on the clipboard.
		assertEquals("你好 안녕하세요", clipboard.getText().toString());

		// The correction entry opens CorrectErrorActivity, which shows the Korean text.
		pick(row, "纠错");
		CorrectErrorActivity correction = TestHost.open(CorrectErrorActivity.class, shadowOf(panel).getNextStartedActivity());
		assertEquals("안녕하세요", ((TextView) correction.findViewById(R.id.correct_tv)).getText().toString());
	}
}
