/*
 * Drives the main tab's translate page against the server started by TestHost: an empty submit, a
 * text the server has no translation for, dictation into the input box, a successful translation,
 * and speaking the result. Each outcome is checked on screen and in the translation cache, whose
 * row at index 0 is the one just saved. The two public static helpers load the server's audio and
 * decide whether playback of it has happened. playedServerAudio serves as a polling condition.
 */
package com.calterio.voiceguide.korea.ui.translate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.db.DBTranslateCache;
import com.calterio.voiceguide.korea.db.TransCacheInfo;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.utility.audio.MusicPlayback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	/** The placeholder audio the server speaks with. */
	public static byte[] serverAudio() throws Exception {
		// Reads the speak.mp3 resource from AppServer's package afresh on each call.
		return AppServer.class.getResourceAsStream("speak.mp3").readAllBytes();
	}

	/** Whether the last voice played, from the translation audio the server sent. */
	public static boolean playedServerAudio() throws Exception {
		// Both conditions must hold: the shared player is started or has completed, and the fixed
		// translation cache file exists with exactly the server's bytes.
		ShadowMediaPlayer.State state = shadowOf(MusicPlayback.getInstance().getPlayer()).getState();
		File cache = new File("/sdcard/mfo/voiceguide_korea/cache/trans.cache");
		return (state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
				&& cache.exists() && java.util.Arrays.equals(serverAudio(), Files.readAllBytes(cache.toPath()));
	}

	@Test
	public void dictatedTextComesBackTranslatedSpokenAndKeptInTheHistory() throws Exception {
		TestHost.reset();
		// Every clip reports 500 ms with no preparation delay, so the player can reach a started
		// or completed state quickly.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class).setup();
		MainTab main = controller.get();
		main.findViewById(R.id.main_tab_button_trans).performClick();
		EditText text = (EditText) main.findViewById(R.id.trans_text);
		TextView result = (TextView) main.findViewById(R.id.trans_result);

		// With the input still empty, submit only shows the no-text toast asserted next.
		main.findViewById(R.id.trans_submit).performClick();
		assertEquals(main.getString(R.string.notranstext), ShadowToast.getTextOfLatestToast());
		// a text the server cannot translate gets its error answer, and no result
		text.setText("没有这句话");
		main.findViewById(R.id.trans_submit).performClick();
		// The submit shows a dialog while the request runs; once it is no longer showing, the
		// error reply has been handled and the result must still be empty.
		TestHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", result.getText().toString());

		main.findViewById(R.id.speak_write).performClick();
		AlertDialog dictation = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dictation).getView()).setText("谢谢");
		dictation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dictated text reaches the input box asynchronously, so its arrival is polled for.
		TestHost.waitFor(() -> text.getText().toString().equals("谢谢"));

		main.findViewById(R.id.trans_submit).performClick();
		// The lambda yields null until the result view has text, so the polled value is the first
		// non-empty result, which must be the server's translation.
		assertEquals("감사합니다", TestHost.waitFor(() -> result.getText().length() > 0 ? result.getText().toString() : null));
		// A new cache instance reads the same database, and its row at index 0 holds the pair just
		// translated.
		TransCacheInfo saved = new DBTranslateCache().queryTransCache().get(0);
		assertEquals("谢谢", saved.getContent());
		assertEquals("감사합니다", saved.getResult());

		main.findViewById(R.id.trans_speak).performClick();
		TestHost.waitFor(TranslatorTest::playedServerAudio);
		// After the voice plays, the cached row's voice column holds the same bytes the server
		// sent.
		assertArrayEquals(serverAudio(), new DBTranslateCache().queryTransCache().get(0).getVoice());
		controller.pause().stop().destroy();
	}
}
