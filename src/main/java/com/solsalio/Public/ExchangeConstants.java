package com.solsalio.Public;

import java.util.Locale;

/**
 * Settings of the ad controls, which a host may change before it builds them. Sizes are in dp,
 * times in ms; *_VERTICAL and *_HORIZEN are for portrait and landscape.
 */
public class ExchangeConstants {
	public static String LOG_TAG = "Exchange";
	public static final Object getDataMutex = new Object();
	public static boolean isTestMode = false;
	/** How long the curtain shows an ad before the next. */
	public static long REFRESH_INTERVAL = 10000;
	/** A dark layer behind an opened curtain, which closes it when tapped. */
	public static boolean blur_switcher = true;
	public static boolean full_screen = false;
	public static boolean handler_auto_expand = false;
	public static boolean handler_left = false;
	public static boolean show_at_least_seven = false;
	public static boolean show_size = true;
	public static boolean CONTAINER_AUTOEXPANDED = true;
	public static int CURTAIN_PEARL_COUNT_VERTICAL = 5;
	public static int CURTAIN_PEARL_COUNT_HORIZEN = 3;
	/**
	 * This is what ExchangeDataService.getAdsNumber reports.
	 */
	public static int CURTAIN_LIST_COUNT_VERTICAL = 20;
	public static int CURTAIN_LIST_COUNT_HORIZEN = 20;
	public static int DRAWER_LIST_COUNT_VERTICAL = 4;
	public static int DRAWER_LIST_COUNT_HORIZEN = 3;
	public static int CONTAINER_LIST_COUNT = 5;
	public static int CONTAINER_HEIGHT = 52;
	public static int TAG_HEIGHT = 30;
	public static int TAG_WIDTH = 80;
	public static int DOWNLOAD_DIALOG_HEIGHT_VERTICAL = 300;
	public static int DOWNLOAD_DIALOG_HEIGHT_HORIZEN = 220;
	public static String text_color = "#333333";
	/**
	 * Set by the host before getExampleAds is used; null until then.
	 */
	public static int[] appIcon;

	public static String getFileSizeDescription(long bytes) {
		// Below 1 MiB the size is shown in K with one decimal (1536 gives "1.5K"); from 1 MiB up,
		// in M with two (1572864 gives "1.50M"). Locale.US keeps the decimal point whatever the
		// device locale.
		if (bytes < 1024 * 1024)
			return String.format(Locale.US, "%.1fK", bytes / 1024.0);
		return String.format(Locale.US, "%.2fM", bytes / (1024.0 * 1024));
	}
}
