package com.baidu.push.update;

import static com.calterio.voiceguide.korea.TestHost.screenshot;
import static com.calterio.voiceguide.korea.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.updateserver.UpdateServer;

/**
 * The update module's example, run under Robolectric: the update-server stand-in holds the app's
 * installed version, a newer one and two other apps; ExampleHost opens and checks for an update;
 * "update" on the prompt opens the update screen (the host's picture for 3 s, then the update and
 * the recommended apps); "update" there downloads the new version (the automatic download the
 * check started waits 15 s first) and asks to install it. Saves a screenshot of each step under
 * target/screenshots/. Run with: mvn -q test -Dtest=UpdateExampleRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateExampleRun {
	@Test
	public void run() throws Exception {
		UpdateServer server = UpdateServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Storage is marked mounted before the host starts, since the update check already runs
		// inside setup().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		byte[] installed = Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath());
		// Version 1 is the installed build itself. Version 2 is those bytes padded with 1000 zero
		// bytes, so its size differs from the installed one.
		server.publish(app.getPackageName(), 1, "1.0", "Voice guide", "", installed, icon);
		server.publish(app.getPackageName(), 2, "2.0", "Voice guide", "Faster start<br>Fewer crashes",
				Arrays.copyOf(installed, installed.length + 1000), icon);
		server.publish("org.example.notes", 4, "4.1", "Notes", "", "notes".getBytes(), icon);
		server.publish("org.example.maps", 7, "7.0", "Maps", "", "maps".getBytes(), icon);

		Robolectric.buildActivity(ExampleHost.class).setup();
		AlertDialog prompt = waitFor(ShadowAlertDialog::getLatestAlertDialog);
		screenshot(prompt.getWindow().getDecorView(), "update-1-prompt");
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Robolectric records a started activity without launching it, so the update screen is
		// built from the recorded intent.
		Intent intent = waitFor(() -> shadowOf(app).getNextStartedActivity());
		UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
		screenshot(screen.getWindow().getDecorView(), "update-2-picture");
		// The view with id 1 exists only after the host's picture has been shown.
		waitFor(() -> screen.findViewById(1));
		screenshot(screen.rootLayout, "update-3-screen");

		screen.findViewById(1).performClick();
		// Started services are also only recorded. This drains every recorded start, including any
		// made while an earlier one is handled.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			// Flags 0, start id 1.
			Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		}
		Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
		System.out.println("Asked to install " + install.getData());
		screenshot(screen.rootLayout, "update-4-downloaded");
		server.stop();
	}
}
