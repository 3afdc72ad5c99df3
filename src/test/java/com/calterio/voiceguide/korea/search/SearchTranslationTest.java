/*
 * Checks SearchActivity's online translation path. A phrase typed into MainTab's box is searched,
 * its source line is clicked, and the Korean text is awaited from the server and then played.
 * MediaPlayer is given a 500 ms duration before MainTab starts. Whether the played audio came from
 * the server is decided by TranslatorTest.playedServerAudio, which the translator tests also use.
 */
package com.calterio.voiceguide.korea.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.translate.TranslatorTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SearchTranslationTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	@Test
	public void aSearchInTheKoreanPackageIsTranslatedOnlineAndPlayed() throws Exception {
		TestHost.reset();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class).setup();
		MainTab main = controller.get();
		((TextView) main.findViewById(R.id.top_et)).setText("太贵了");
		main.findViewById(R.id.top_search_iv).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();

		search.findViewById(R.id.search_trans_from_tv).performClick();
		TextView to = (TextView) search.findViewById(R.id.search_trans_to_tv);
		// The supplier returns null while the translation view is empty, so the value compared is
		// the first non-empty text.
		assertEquals("너무 비싸요", TestHost.waitFor(() -> to.getText().length() > 0 ? to.getText().toString() : null));

		search.findViewById(R.id.search_trans_play_btn).performClick();
		TestHost.waitFor(TranslatorTest::playedServerAudio);
		controller.pause().stop().destroy();
	}
}
