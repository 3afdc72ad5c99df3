/*
 * Drives the update module end to end under Robolectric through ExampleHost, against a local
 * UpdateServer that each test fills with published versions. A typical test opens the host so its
 * update check runs, taps "update" on the prompt, and opens UpdateActivity from the intent the tap
 * started. It then runs any UpdateService intents by hand and checks the install request and the
 * files in the update folder. The module keeps its state in static fields of UpdateConfig and
 * UpdateActivity, so setUp clears them before each test.
 */
package com.baidu.push.update;

import static com.calterio.voiceguide.korea.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.push.update.holder.AppRowHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.updateserver.UpdateServer;

/** The update module through ExampleHost, against the update-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushUpdateTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The test app's own package name, under which the new versions of the app are published.
	 */
	private final String pkg = app.getPackageName();
	private UpdateServer server;
	/**
	 * Bytes of the APK the test app runs from; publishing them as version 1 makes the server hold
	 * exactly what is installed.
	 */
	private byte[] installed;
	/**
	 * The newer package: installed plus 3000 trailing zero bytes, with bytes 100 to 1099
	 * overwritten, so it differs from installed both inside and at its end.
	 */
	private byte[] next;

	@Before
	public void setUp() throws Exception {
		server = UpdateServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These fields are static, so a list, flag or open app left by one test would otherwise be
		// seen by the next.
		UpdateConfig.appList = UpdateConfig.updateList = null;
		UpdateConfig.queryRunning = UpdateConfig.downloading = UpdateConfig.autoStart = false;
		UpdateActivity.currentApp = null;
		UpdateActivity.itemViews.clear();
		installed = Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath());
		// Arrays.copyOf pads with zeros; an installed length of L gives next a length of L + 3000.
		next = Arrays.copyOf(installed, installed.length + 3000);
		Arrays.fill(next, 100, 1100, (byte) 7);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void publishNext() {
		// Version code 2, version name "2.0"; the <br> in the notes is expected to reach the
		// screen as "\r\n".
		server.publish(pkg, 2, "2.0", "Voice guide", "Faster start<br>Fewer crashes", next, null);
	}

	/** Opens the host and lets its update check run to its end. */
	private void openHost() throws Exception {
		Robolectric.buildActivity(ExampleHost.class).setup();
		// queryRunning going false marks the check's end; idling the main looper then lets the
		// prompt it posted be shown.
		waitFor(() -> !UpdateConfig.queryRunning);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps "update" on the prompt and opens the screen it asks for, its extras parcelled as on a device. */
	private UpdateActivity openScreen() throws Exception {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Writing the intent to a Parcel and reading it back makes its extras unmarshal as on a
		// device; the class loader set next lets the bundle find AppInfo when it is read.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		intent.setExtrasClassLoader(AppInfo.class.getClassLoader());
		return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
	}

	/** Runs the services started so far, as the system would. */
	private void runServices() {
		// Drains every started service intent, giving each one a fresh UpdateService with create
		// and then startCommand(flags 0, startId 1).
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
		}
	}

	/** Waits for the request to install a package, and gives the package's file. */
	private File installRequest() throws Exception {
		// The install request is a VIEW intent with the APK MIME type; its data URI's path is the
		// downloaded file.
		Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		return new File(install.getData().getPath());
	}

	private static File updateFolder() {
		return new File(Environment.getExternalStorageDirectory(), "baidu/push/update");
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// The instanceof test in the loop condition gives non-groups no children; texts are
		// collected depth first, parent before children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	@Test
	public void checkFindsNewerVersionAndPrompts() throws Exception {
		publishNext();
		openHost();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().contains("最新版本：2.0"));
	}

	@Test
	public void checkPromptsOnlyForNewerVersionsNotIgnored() throws Exception {
		// A version holding the installed bytes at code 1 raises no prompt.
		server.publish(pkg, 1, "1.0", "Voice guide", "", installed, null);
		openHost();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		publishNext();
		openHost();
		// View 3 on the screen dismisses this version: the next check shows no new dialog, so the
		// count stays at 1 until version 3 is published, which brings it to 2.
		openScreen().findViewById(3).performClick();
		openHost();
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		server.publish(pkg, 3, "3.0", "Voice guide", "", next, null);
		openHost();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void screenShowsTheUpdateAndStartsItsDownload() throws Exception {
		publishNext();
		openHost();
		UpdateActivity screen = openScreen();
		List<String> texts = texts(screen.rootLayout);
		assertTrue(texts.contains("Voice guide"));
		// Installed version name, then new version name with its code in brackets.
		assertTrue(texts.contains("版本1.0->2.0(2)"));
		// Size in kilobytes to two places; for example, a 12288-byte package shows as 12.00K.
		assertTrue(texts.contains("安装包:" + String.format("%.2fK", next.length / 1024F)));
		assertTrue(texts.contains("Faster start\r\nFewer crashes"));

		// View 1 is the update button, and its tap is expected to start UpdateService.
		screen.findViewById(1).performClick();
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void downloadResumesAfterABreakAndAsksToInstall() throws Exception {
		publishNext();
		openHost();
		UpdateActivity screen = openScreen();
		updateFolder().mkdirs();
		// A partial download is named "<title>_<version>" with no extension; holding the first
		// 5000 bytes, it must be resumed and end as "<title>_<version>.apk" with every byte of
		// next.
		Files.write(new File(updateFolder(), "Voice guide_2.0").toPath(), Arrays.copyOf(next, 5000));

		screen.findViewById(1).performClick();
		runServices();
		File apk = installRequest();
		assertEquals(new File(updateFolder(), "Voice guide_2.0.apk"), apk);
		assertArrayEquals(next, Files.readAllBytes(apk.toPath()));
		assertFalse(UpdateConfig.downloading);

		// Downloaded: the button installs it without another download.
		assertEquals("安装", ((TextView) screen.findViewById(1)).getText().toString());
		// A second tap must ask to install the same file and start no service.
		screen.findViewById(1).performClick();
		assertEquals(apk, installRequest());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void patchIsAppliedToTheInstalledPackage() throws Exception {
		// Publishing the installed version beside the new one lets the module offer a patch from 1
		// to 2, whose size the screen shows instead of the whole package's.
		server.publish(pkg, 1, "1.0", "Voice guide", "", installed, null);
		publishNext();
		openHost();
		UpdateActivity screen = openScreen();
		AppInfo update = UpdateActivity.currentApp;
		assertTrue(update.isPatchUpdate());
		assertTrue(texts(screen.rootLayout).contains("只需:" + String.format("%.2fK", update.getPatchSize() / 1024F)));

		screen.findViewById(1).performClick();
		runServices();
		assertArrayEquals(next, Files.readAllBytes(installRequest().toPath()));
		assertTrue(update.isPatchUpdate());
		// Once the patch has been applied, its file must be gone.
		assertFalse(new File(updateFolder(), "Voice guide_2.0").exists());
	}

	@Test
	public void failedPatchIsRemovedAndTheWholePackageDownloaded() throws Exception {
		server.publish(pkg, 1, "1.0", "Voice guide", "", installed, null);
		publishNext();
		openHost();
		UpdateActivity screen = openScreen();
		updateFolder().mkdirs();
		File patch = new File(updateFolder(), "Voice guide_2.0");
		// A patch file of the right size but all zeros looks complete yet cannot be applied; the
		// module must delete it, drop the patch mode and download the whole package.
		Files.write(patch.toPath(), new byte[UpdateActivity.currentApp.getPatchSize()]);

		screen.findViewById(1).performClick();
		runServices();
		File apk = installRequest();
		assertArrayEquals(next, Files.readAllBytes(apk.toPath()));
		assertFalse(patch.exists());
		assertFalse(UpdateActivity.currentApp.isPatchUpdate());
	}

	@Test
	public void recommendedAppsAreListedAndATapDownloadsOne() throws Exception {
		byte[] notes = "notes package".getBytes("UTF-8");
		publishNext();
		// These two apps are the recommended ones listed beneath the update; view 7 downloads the
		// first of them, Notes.
		server.publish("org.example.notes", 4, "4.1", "Notes", "", notes, null);
		server.publish("org.example.maps", 7, "7.0", "Maps", "", "maps package".getBytes("UTF-8"), null);
		openHost();
		UpdateActivity screen = openScreen();
		List<String> texts = texts(screen.rootLayout);
		assertTrue(texts.containsAll(Arrays.asList("猜你喜欢", "Notes", "Maps")));

		screen.findViewById(7).performClick();
		runServices();
		File apk = installRequest();
		assertEquals("Notes_4.1.apk", apk.getName());
		assertArrayEquals(notes, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void shakeVibratesOnceAndShowsTheNextApps() throws Exception {
		publishNext();
		// Five other apps fill the recommended rows; child 1 of the first row's container is the
		// text slot showing the first app.
		for (int i = 1; i <= 5; i++) {
			server.publish("org.example.app" + i, 1, "1.0", "App " + i, "", new byte[] {1}, null);
		}
		openHost();
		UpdateActivity screen = openScreen();
		TextView firstSlot = (TextView) ((AppRowHolder) UpdateActivity.itemViews.get(0)).container.getChildAt(1);
		assertEquals("App 1", firstSlot.getText().toString());

		// View 6 acts as a shake: one vibration with repeat -1, meaning no repeat, after which the
		// first slot shows App 5.
		screen.findViewById(6).performClick();
		Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(-1, shadowOf(vibrator).getRepeat());
		waitFor(() -> "App 5".equals(firstSlot.getText().toString()));
	}

	@Test
	public void openingTheFullScreenUpdateIsLogged() throws Exception {
		// With autoStart set, opening the screen must request the click log URL that ExampleHost
		// sets; the update button then appears once the picture has been shown.
		UpdateConfig.autoStart = true;
		publishNext();
		openHost();
		UpdateActivity screen = openScreen();
		waitFor(() -> server.clicks().contains("from=example"));
		waitFor(() -> screen.findViewById(1));
	}
}
