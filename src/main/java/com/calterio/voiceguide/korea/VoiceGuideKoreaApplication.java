package com.calterio.voiceguide.korea;

import android.app.Activity;
import android.os.Build;

import com.calterio.base.MfwBaseApplication;
import com.calterio.base.utils.ImageCache;
import com.calterio.uniloginsdk.UniLogin;
import com.calterio.voiceguide.korea.data.db.newdb.DbChangeHelper;
import com.calterio.voiceguide.korea.data.db.newdb.ModelDbVoice;
import com.calterio.voiceguide.korea.data.pkgjson.Category;
import com.calterio.voiceguide.korea.data.pkgjson.Statement;
import com.calterio.voiceguide.korea.data.pkgjson.SubCategory;
import com.calterio.voiceguide.korea.data.pkgjson.VoiceArchive;
import com.calterio.voiceguide.korea.db.DbManager;
import com.calterio.voiceguide.korea.utility.file.FileHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * The voice guide's application: sets up the login library and keeps the phrase package.
 */
public class VoiceGuideKoreaApplication extends MfwBaseApplication {
	/**
	 * Root of the app's files on external storage; the image cache and the phrase package both
	 * live under it.
	 */
	private static final String ROOT_PATH = "/sdcard/mfo/voiceguide_korea/";
	/** The phrase package shipped in the assets: its id, and its folder under the assets and on storage. */
	private static final String PKG_ID = "8";
	private static final String PKG_FOLDER = "pkg/korea/" + PKG_ID;
	private static final String PKG_FILE = "data.json";

	/**
	 * Null until the first getmVoiceArchiveKorea call, then kept for the life of the process.
	 */
	private VoiceArchive mVoiceArchiveKorea;
	/** The app's open screens; a finished one drops out once it is collected. */
	private Set<Activity> mActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	/**
	 * The base's instance cast to this class; valid only while this class is the running
	 * application.
	 */
	public static VoiceGuideKoreaApplication getInstance_2() {
		return (VoiceGuideKoreaApplication) getInstance();
	}

	/**
	 * True for the MeiZu channel on API 14 and above, or for models M040 and M351; such devices get
	 * their tabs in the action bar.
	 */
	public static boolean isMeiZu() {
		return ("MeiZu".equalsIgnoreCase(Config._Channel) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				|| "M040".equalsIgnoreCase(Build.MODEL) || "M351".equalsIgnoreCase(Build.MODEL);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setImageCachePath();
	}

	@Override
	public void setImageCachePath() {
		ImageCache.setCachePath(getRootPath() + "cache/.image/");
	}

	@Override
	public String getRootPath() {
		return ROOT_PATH;
	}

	/**
	 * Called by the base once the app's values are known: the login library is set up on the first
	 * call, and the login state is read from it.
	 */
	@Override
	public void updateUserInfo() {
		UniLogin.initUniLoginSDK(this, Config.OAUTH_CONSUMER_KEY, Config.OAUTH_CONSUMER_SECRET,
				"mfwappcode/" + getPackageName() + " mfwappver/" + Config._AppVerName);
		Config.getLoginState();
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	/**
	 * The phrase package, read on first use; its favourites list is never null.
	 */
	public VoiceArchive getmVoiceArchiveKorea() {
		// Loaded once, so every screen gets the same statements, and a favourite mark set on one
		// is seen everywhere.
		if (mVoiceArchiveKorea == null) {
			mVoiceArchiveKorea = loadVoiceArchive();
		}
		return mVoiceArchiveKorea;
	}

	/**
	 * Reads the package from external storage, where the first run copies it from the assets. An
	 * unreadable package gives an empty one.
	 */
	private VoiceArchive loadVoiceArchive() {
		File folder = new File(getRootPath() + PKG_FOLDER);
		VoiceArchive archive;
		try {
			File file = new File(folder, PKG_FILE);
			// The assets are copied only while data.json is missing; an existing copy is never
			// refreshed from them.
			if (!file.exists()) {
				copyAsset(PKG_FOLDER, folder);
			}
			// Any failure in the copy, the read or the parse leads to the empty package below.
			archive = new VoiceArchive(new JSONObject(FileHandler.readTextFromFile(file)));
		} catch (Exception e) {
			archive = new VoiceArchive();
			// The empty package keeps the real id, so favourites stored for it are still found by
			// loadFavList.
			archive.setId(PKG_ID);
			archive.setListOfCategory(new LinkedList<Category>());
		}
		archive.setFavList(loadFavList(archive));
		return archive;
	}

	/**
	 * An asset path with children is a folder and is copied child by child; a path with none is
	 * opened as a file.
	 */
	private void copyAsset(String path, File target) throws IOException {
		String[] names = getAssets().list(path);
		if (names != null && names.length > 0) {
			for (String name : names) {
				copyAsset(path + "/" + name, new File(target, name));
			}
			return;
		}
		// Creates the folders down to the file, which nested assets need before the stream can
		// open.
		target.getParentFile().mkdirs();
		InputStream in = getAssets().open(path);
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[4096];
			int length;
			// read gives -1 at the end, which stops the loop.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * The stored favourites, newest first. A favourite that is in the package is the package's own
	 * statement, marked, so that the lists and the favourites page share one object.
	 */
	private LinkedList<Statement> loadFavList(VoiceArchive archive) {
		// Index of the package's statements by id; with duplicate ids the last one wins.
		HashMap<String, Statement> statements = new HashMap<String, Statement>();
		for (Category cat : archive.getListOfCategory()) {
			for (SubCategory sub : cat.getSubCategoryList()) {
				for (Statement statement : sub.getStatementList()) {
					statements.put(statement.getId(), statement);
				}
			}
		}
		LinkedList<Statement> favList = new LinkedList<Statement>();
		// The rows' order is kept as it comes from the database.
		ArrayList<ModelDbVoice> favs = DbManager.getInstance().getFavList(archive.getId());
		if (favs != null) {
			for (ModelDbVoice fav : favs) {
				Statement statement = statements.get(fav.getId());
				if (statement == null) {
					// A favourite no longer in the package is rebuilt from its stored row.
					statement = DbChangeHelper.getInstance().DbVoice2Statement(fav);
				}
				statement.setCollection(true);
				favList.add(statement);
			}
		}
		return favList;
	}
}
