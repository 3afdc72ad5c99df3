/*
 * Seeds the translation cache database with two entries, opens the history screen the way a user
 * reaches it from the main tab, and checks the row order, voice replay and deletion in edit mode.
 * The helper translated writes one cache row per call, and text reads a label out of a row view.
 * The server is started once for the class, and reset at the start of the test so that state left
 * by earlier tests does not change the counts asserted here.
 */
package com.calterio.voiceguide.korea.ui.translate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.db.DBTranslateCache;
import com.calterio.voiceguide.korea.db.TransCacheInfo;
import com.calterio.voiceguide.korea.ui.MainTab;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TransHistoryPanelTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	/**
	 * Builds one cache row with fixed source and target language labels and inserts it; passing a
	 * null voice gives a row with no stored audio, which the panel shows without a speak button.
	 */
	private static void translated(DBTranslateCache cache, String time, String content, String result, byte[] voice) {
		TransCacheInfo info = new TransCacheInfo();
		info.setTime(time);
		info.setFromlan("中文");
		info.setTolan("韩语");
		info.setContent(content);
		info.setResult(result);
		info.setVoice(voice);
		cache.insertTransInfo(info);
	}

	/**
	 * Looks the id up under the given view and returns its text as a String, so a missing view or
	 * a non-TextView fails with an exception rather than an assertion.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pastTranslationsShowNewestFirstReplayTheirVoiceAndAreDeletedInEditMode() throws Exception {
		TestHost.reset();
		// Every media source reports a 1000 ms duration with no preparation delay, so playback
		// ends well within the 2 s the main looper is advanced later.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		DBTranslateCache cache = new DBTranslateCache();
		cache.createDb();
		byte[] voice = { 1, 2, 3, 4 };
		// This row's time string is 60000 smaller than the next one's, so it is the older entry
		// and is expected at list position 1.
		translated(cache, "1700000000000", "你好", "안녕하세요", voice);
		// The newer row carries no voice, which is why the first child's speak button must be
		// GONE.
		translated(cache, "1700000060000", "谢谢", "감사합니다", null);

		ActivityController<MainTab> main = Robolectric.buildActivity(MainTab.class).setup();
		main.get().findViewById(R.id.main_tab_button_trans).performClick();
		main.get().findViewById(R.id.trans_history).performClick();
		// The history screen is built from the intent the main tab tried to start, so whatever
		// that intent carries reaches the panel as in a real launch.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		ActivityController<TransHistoryPanel> controller = Robolectric.buildActivity(TransHistoryPanel.class, intent).setup();
		TransHistoryPanel panel = controller.get();
		ListView list = (ListView) panel.findViewById(R.id.trans_history_list_view);
		// The title is the history string followed by the row count in parentheses, here 2 for the
		// two seeded rows.
		assertEquals(panel.getString(R.string.history) + "(2)", text(panel.getWindow().getDecorView(), R.id.trans_history_title_text));
		assertEquals("谢谢", text(list.getChildAt(0), R.id.trans_history_list_item_content_from));
		View older = list.getChildAt(1);
		assertEquals("안녕하세요", text(older, R.id.trans_history_list_item_content_to));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.trans_history_list_item_speak).getVisibility());

		View speak = older.findViewById(R.id.trans_history_list_item_speak);
		speak.performClick();
		// Pressing speak first writes the row's stored bytes to a fixed cache file, and this
		// compares that file byte for byte with the four bytes inserted.
		assertArrayEquals(voice, Files.readAllBytes(Paths.get("/sdcard/mfo/voiceguide_korea/cache/voice.cache")));
		// While the clip plays, the button background is the speak drawable; after the looper runs
		// past the 1000 ms duration it must be back to play.
		assertEquals(R.drawable.speak, shadowOf(speak.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(R.drawable.play, shadowOf(speak.getBackground()).getCreatedFromResId());

		// Edit mode is switched on and the looper idled so the delete buttons exist before one is
		// pressed.
		panel.findViewById(R.id.trans_history_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting child 0 removes the newer row, so afterwards the title reads (1) and the only
		// database row left is the older one.
		list.getChildAt(0).findViewById(R.id.trans_history_list_item_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(panel.getString(R.string.history) + "(1)", text(panel.getWindow().getDecorView(), R.id.trans_history_title_text));
		assertEquals("你好", cache.queryTransCache().get(0).getContent());
		assertEquals(1, list.getAdapter().getCount());
		// The panel is torn down before the main tab that started it.
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
