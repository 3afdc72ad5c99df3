package com.calterio.voiceguide.korea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calterio.base.common.MfwCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.appserver.AppServer;
import standin.signin.SignInServer;

/**
 * What the app's tests and its start run give it: the stand-ins for the app's server
 * (standin.appserver.AppServer) and its sign-in service (standin.signin.SignInServer, in front of
 * it), which every HTTP and HTTPS request reaches as its proxy, started before the
 * application is created (@BeforeClass); and a fresh app folder on external storage for each test
 * (@Before).
 */
public final class TestHost {
	/**
	 * reset() deletes this folder and everything under it before each test.
	 */
	private static final File APP_FOLDER = new File("/sdcard/mfo/voiceguide_korea");
	/**
	 * start() sets only the first two entries, while stop() clears all four.
	 */
	private static final String[] PROXY = { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" };
	/** The screens a test opened, closed after it as a user leaves them. */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	public static void start() throws IOException {
		System.setProperty(PROXY[0], "127.0.0.1");
		System.setProperty(PROXY[1], String.valueOf(AppServer.start()));
		SignInServer.start();
		MfwCommon.getProperties().setProperty("loginRsaPublicKey", SignInServer.publicKey());
	}

	/** Starts the screen as the system does; closeScreens() closes it. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Closes the screens open() started, the last first (@After). */
	public static void closeScreens() {
		// Closes in reverse order of opening, so a screen opened on top of another is torn down
		// first.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
		// Emptied so the next test does not close these controllers a second time.
		opened.clear();
	}

	/** The rows a list shows, its header and footer views left out. */
	/** Draws the view, once what is posted for the next half second has run, into target/screenshots/. */
	public static void screenshot(View view, String name) throws Exception {
		// This advances the main looper's own clock by 500 ms, not the wall clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Bitmap.createBitmap throws on a zero width or height, so the view must already be laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * For example, 13 adapter items with one header and no footer gives 12.
	 */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Forgets the app's files. */
	public static void reset() {
		delete(APP_FOLDER);
	}

	public static void stop() {
		SignInServer.stop();
		AppServer.stop();
		for (String property : PROXY) {
			System.clearProperty(property);
		}
	}

	/**
	 * Runs the main looper, 100 ms of its clock at a time, until the probe gives something other
	 * than null or false; fails after 20 seconds.
	 */
	public static <T> T waitFor(Callable<T> probe) throws Exception {
		// The 20 s limit is wall-clock time, while each round advances the looper clock by 100 ms.
		// The two clocks drift apart.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			T value = probe.call();
			// A Boolean probe returns only TRUE. Any other non-null value, such as a toast text or
			// an Intent, is returned as it is.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			// The probe always runs once more before the deadline is checked, so a value that
			// arrives late still counts.
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/**
	 * Children are deleted before their folder because File.delete fails on a non-empty folder.
	 * listFiles() returns null for a plain file or a missing path. Failed deletes are ignored.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
