/*
 * Opens the phrases panel on the first category of the loaded archive for package "8", expands one
 * phrase and picks the correction item from its menu. It checks that an empty correction is
 * refused with a toast and that a filled one finishes the screen. AppServer must then hold exactly
 * one correction, carrying the package, category, phrase pair and text.
 */
package com.calterio.voiceguide.korea.corret;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.VoiceGuideKoreaApplication;
import com.calterio.voiceguide.korea.data.pkgjson.Category;
import com.calterio.voiceguide.korea.ui.official.VoicePanel;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CorrectErrorTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	@Test
	public void aPhrasesMenuSendsACorrectionTheServerKeepsButNotAnEmptyOne() throws Exception {
		TestHost.reset();
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		// The first category of the archive; its id must come back as scene_lv1 in the sent
		// correction.
		Category greetings = VoiceGuideKoreaApplication.getInstance_2().getmVoiceArchiveKorea().getListOfCategory().get(0);
		VoicePanel.open(launcher, "8", greetings);
		VoicePanel phrases = Robolectric.buildActivity(VoicePanel.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		// Runs the posted work that fills the list before rows are read from it.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) phrases.findViewById(R.id.official_voice_list_view);
		// Child 1 is the row whose phrase pair the correction must carry.
		View hello = list.getChildAt(1);
		list.performItemClick(hello, 1, list.getItemIdAtPosition(1));
		hello.findViewById(R.id.more_btn).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The menu item is found by its label, so a change in menu order does not break the test.
		shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("纠错"));
		CorrectErrorActivity correct = Robolectric.buildActivity(CorrectErrorActivity.class, shadowOf(phrases).getNextStartedActivity()).setup().get();

		// An empty correction is refused without a request, so the toast is checked at once.
		correct.findViewById(R.id.topright_btn).performClick();
		assertEquals("请输入纠错信息", ShadowToast.getTextOfLatestToast());
		((EditText) correct.findViewById(R.id.correct_et)).setText("更礼貌的说法是안녕하십니까");
		correct.findViewById(R.id.topright_btn).performClick();
		// The screen finishes once the server accepts the correction.
		TestHost.waitFor(() -> correct.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// A single stored correction shows the empty submit sent nothing.
		assertEquals(1, AppServer.corrections().size());
		JSONObject sent = AppServer.corrections().get(0);
		assertEquals("8", sent.getString("pkg_id"));
		assertEquals(greetings.getId(), sent.getString("scene_lv1"));
		assertEquals("你好", sent.getString("from"));
		assertEquals("안녕하세요", sent.getString("to"));
		assertEquals("更礼貌的说法是안녕하십니까", sent.getString("content"));
	}
}
