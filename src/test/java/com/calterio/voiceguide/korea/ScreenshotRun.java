package com.calterio.voiceguide.korea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.calterio.base.widget.WebImageView;
import com.calterio.voiceguide.korea.morepage.MoreActivity;
import com.calterio.voiceguide.korea.ui.MainTab;
import com.calterio.voiceguide.korea.ui.StartCover;
import com.lenovo.anyshare.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a device would, with the stand-ins for its servers
 * (TestHost): the application, StartCover, and MainTab once StartCover hands over, the file-sharing
 * home screen that More's row opens, then StartCover a second time; saves a screenshot of each
 * screen and each of MainTab's pages under target/screenshots. Run with: mvn -q test -Dtest=ScreenshotRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotRun {
	/**
	 * Relative to the working directory, the module root under Maven.
	 */
	private static final File DIR = new File("target/screenshots");

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	@Test
	public void run() throws Exception {
		TestHost.reset();
		// Storage is mounted before StartCover starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final StartCover cover = Robolectric.buildActivity(StartCover.class).setup().get();
		save(cover, "1-start-cover");
		// StartCover hands over by starting MainTab. Robolectric only records that start, so
		// MainTab is built from the intent.
		Intent next = TestHost.waitFor(() -> shadowOf(cover).getNextStartedActivity());
		ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class, next).setup();
		final MainTab main = controller.get();
		// the server's banner ads, once their images are in; Robolectric's ViewAnimator does not
		// wrap the displayed index past the last child as Android's does, so the first is set here
		ViewFlipper ads = (ViewFlipper) main.findViewById(R.id.ad_flipper);
		TestHost.waitFor(() -> ads.getChildCount() == 2 && ((ImageView) ads.getChildAt(1)).getDrawable() != null);
		ads.setDisplayedChild(0);
		save(main, "2-main-phrases");
		main.findViewById(R.id.main_tab_button_trans).performClick();
		save(main, "3-main-translator");
		main.findViewById(R.id.main_tab_button_home).performClick();
		save(main, "4-main-web");
		main.findViewById(R.id.setting).performClick();
		// More and the file-sharing home screen are also built from the intents that were recorded
		// for them.
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		more.get().findViewById(R.id.more_anyshare_layout).performClick();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(more.get()).getNextStartedActivity()).setup();
		save(home.get(), "5-file-sharing-home");
		// Torn down in the reverse order of opening, so the second StartCover starts with no other
		// screen alive.
		home.pause().stop().destroy();
		more.pause().stop().destroy();
		main.finish();
		controller.pause().stop().destroy();

		// the next start shows the launch ad the first one cached
		final StartCover again = Robolectric.buildActivity(StartCover.class).setup().get();
		// Waits until the cached launch ad has produced a bitmap.
		TestHost.waitFor(() -> ((WebImageView) again.findViewById(R.id.launchAds)).getBitmap());
		save(again, "6-start-cover-ad");
	}

	/** Draws the screen a few times first, since images fade in from one draw to the next. */
	private static void save(Activity activity, String name) throws Exception {
		// Lets pending loads and layout finish first. Bitmap.createBitmap throws when the decor
		// still has zero width or height.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Ten draws, 20 ms apart, step the fade through 200 ms after the first 500 ms.
		for (int i = 0; i < 10; i++) {
			decor.draw(new Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		DIR.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(DIR, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
