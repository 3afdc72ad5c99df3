package com.solsalio.Public;

import android.content.Context;

/**
 * The ad module's resources by name, in the host's package; init (AdDataLoader.initIcons) first.
 */
public class ResourceLookup {
	static Context context;

	public static void init(Context context) {
		// Keeping the application context stops the static field from holding on to the caller's
		// activity.
		ResourceLookup.context = context.getApplicationContext();
	}

	public static int getId(String name) {
		return lookup(name, "id");
	}

	public static int getLayoutId(String name) {
		return lookup(name, "layout");
	}

	public static int getDrawableId(String name) {
		return lookup(name, "drawable");
	}

	/** An animation's id. */
	public static int getResourceId(String name) {
		return lookup(name, "anim");
	}

	static int lookup(String name, String type) {
		// Before init, context is null and this throws NullPointerException. A name that does not
		// exist in the host's package gives 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
