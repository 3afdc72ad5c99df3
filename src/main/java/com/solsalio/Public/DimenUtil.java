/*
 * Screen helpers for the ad views, plus a snapshot of installed package names in selectedOwners,
 * which stays null until loadSelectedOwners runs.
 */
package com.solsalio.Public;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import java.util.Collection;
import java.util.HashSet;

public class DimenUtil {
	/** Packages installed on the device: an ad for one of them offers to open it. */
	public static Collection<String> selectedOwners;

	public static int dipToPx(int dip, Context context) {
		// Adding 0.5 before truncating rounds to nearest: 10 dp at density 1.5 gives 15.5, which
		// becomes 15.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void loadSelectedOwners(Context context) {
		Collection<String> owners = new HashSet<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0))
			owners.add(info.packageName);
		// The set is filled before it is assigned, so the field moves from the old set to the
		// complete new one in one step.
		selectedOwners = owners;
	}
}
