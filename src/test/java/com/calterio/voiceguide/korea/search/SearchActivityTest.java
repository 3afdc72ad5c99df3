/*
 * Runs one search session end to end: SearchActivity is opened from MainTab's search box, a typed
 * phrase is matched in the installed phrase package, and a result row is played. The search
 * history is then shown, reused and cleared. Ten entries are first put into the history through
 * DbManager, and the test waits for the next wall-clock second so that the query's entry sorts
 * after them. MediaPlayer is given a one-second duration so the played recording has a defined
 * length. Typing hides the history list, and emptying the box brings it back.
 */
package com.calterio.voiceguide.korea.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.db.DbManager;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.utility.audio.MusicPlayback;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	/**
	 * Builds the row's view from the adapter instead of reading a laid-out child, so any index
	 * works; this assumes each row view is a TextView.
	 */
	private static String keyword(ListView history, int i) {
		return ((TextView) history.getAdapter().getView(i, null, history)).getText().toString();
	}

	@Test
	public void typingFindsPhrasesOfThePackageAndOpenedOnesGoNewestFirstIntoTheHistory() throws Exception {
		TestHost.reset();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Ten older entries plus the one added by the search make eleven, yet the history later
		// shows 10 with the new one first.
		for (int i = 0; i < 10; i++) {
			DbManager.getInstance().insertSearchHistory("earlier " + i);
		}
		// the history keeps its times to the second: what is searched below goes in a later one
		long second = System.currentTimeMillis() / 1000;
		TestHost.waitFor(() -> System.currentTimeMillis() / 1000 > second);

		ActivityController<MainTab> mainController = Robolectric.buildActivity(MainTab.class).setup();
		mainController.get().findViewById(R.id.top_et).performClick();
		Intent intent = shadowOf(mainController.get()).getNextStartedActivity();
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		SearchActivity search = controller.get();
		EditText box = (EditText) search.findViewById(R.id.top_et);
		ListView history = (ListView) search.findViewById(R.id.search_history_listview);
		assertTrue(history.isShown());

		box.setText("谢谢");
		assertFalse(history.isShown());
		ListView results = ((PullToRefreshListView) search.findViewById(R.id.list_view)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idle();
		// Keeps the last laid-out child that has a list_item_from_tv view. If none has one, row
		// stays null and the assertions below fail with a NullPointerException.
		View row = null;
		for (int i = 0; i < results.getChildCount(); i++) {
			if (results.getChildAt(i).findViewById(R.id.list_item_from_tv) != null) {
				row = results.getChildAt(i);
			}
		}
		assertEquals("谢谢", ((TextView) row.findViewById(R.id.list_item_from_tv)).getText().toString());
		assertEquals("감사합니다", ((TextView) row.findViewById(R.id.list_item_to_tv)).getText().toString());
		assertEquals(1, TestHost.rows(results));
		// Clicking the result plays its recording from the package files on external storage.
		results.performItemClick(row, results.getPositionForView(row), 0);
		assertEquals(DataSource.toDataSource("/sdcard/mfo/voiceguide_korea/pkg/korea/8/files/10002.mp3"),
				shadowOf(MusicPlayback.getInstance().getPlayer()).getDataSource());

		// back from another screen, the search stays as it was
		controller.pause().resume();
		assertEquals("谢谢", box.getText().toString());

		// a query of spaces finds nothing, as an empty one
		box.setText("   ");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, TestHost.rows(results));

		// The clean button empties the box, which brings the history back with the searched phrase
		// as its first entry.
		search.findViewById(R.id.top_clean_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(history.isShown());
		assertEquals(10, history.getAdapter().getCount());
		assertEquals("谢谢", keyword(history, 0));

		// Picking a history entry puts its keyword back in the box, which hides the history again.
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertEquals("谢谢", box.getText().toString());
		assertFalse(history.isShown());

		// The box is emptied before the clear, so the history stays hidden only because the clear
		// left it with no entries.
		box.setText("");
		search.findViewById(R.id.search_history_clear).performClick();
		assertFalse(history.isShown());
		assertTrue(DbManager.getInstance().getSearchHistory().isEmpty());
		controller.pause().stop().destroy();
		mainController.pause().stop().destroy();
	}
}
