/*
 * Builds one row for each app in UpdateConfig.appList in code, and gives each row's changing views
 * to the app as a ProgressHolder through setViewHolder so download progress can update the row
 * later. Rows are built lazily but never recycled: getView creates every missing row up to the
 * requested position and caches them in a static list that the constructor clears. Each row's
 * button carries its app's list index as its view id, which UpdateClickListener uses to find the
 * app. startDownload and resumeDownload change the app's state and then start UpdateService. Apps
 * beyond the count seen at construction start downloading as soon as their row is built.
 */
package com.baidu.push.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.push.update.holder.ProgressHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    /**
     * Static cache of ProgressHolder rows in list order; a holder's index equals its app's index
     * in UpdateConfig.appList, which getView relies on when it returns items.get(position). It is
     * shared by all instances and emptied by each constructor.
     */
    private static List items = new ArrayList(UpdateConfig.appList.size());
    private static final String TAG = AppListAdapter.class.getSimpleName();

    /**
     * Loaded from assets by the constructor and read statically by ProgressHolder to switch the
     * button look; if loading throws, the catch leaves the field null and callers keep the
     * button's current background.
     */
    public static Drawable greenButtonBackground;
    public static Drawable grayButtonBackground;

    Context context;
    /**
     * Number of apps present when the adapter was created. Rows at or above this index never show
     * patch details and start downloading when built, and UpdateClickListener also compares
     * against it.
     */
    int cachedCount = UpdateConfig.appList.size();

    public AppListAdapter(Context c, ListView listview) {
        // Clearing the shared cache makes a new adapter rebuild every row with its own context and
        // listener instead of returning views built by an earlier instance.
        items.clear();
        context = c;
        try {
            greenButtonBackground = Drawable.createFromStream(context.getAssets().open("btn_green.9.png"), "btn_green.9.png");
            grayButtonBackground = Drawable.createFromStream(context.getAssets().open("btn_gray.png"), "btn_gray.png");
        } catch (IOException e) {
        }
    }

    /**
     * Scales a size given for a 480-pixel-wide screen to the current display width: on a 720-pixel
     * screen toPixels(70) gives 720*70/480 = 105. Integer division truncates, so toPixels(5) on a
     * 320-pixel screen is 1600/480 = 3.
     */
    private int toPixels(int px) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;

        return w * px / 480;
    }

    /**
     * Uses 1024 as the unit step: 1000 gives "1000B", 1536 gives "1.50K", 3145728 gives "3.00M";
     * String.format uses the default locale, so the decimal separator can differ.
     */
    private static String formatSize(int size) {
        if (size < 1024) {
            return size + "B";
        } else if (size >= 1024 && size < 1024 * 1024) {
            return String.format("%.2fK", (float) size / (float) 1024);
        } else {
            return String.format("%.2fM", (float) size / (float) (1024 * 1024));
        }
    }

    /**
     * One listener serves every row's button and tells rows apart by the button id that getView
     * sets to the app index.
     */
    private UpdateClickListener clickListener = new UpdateClickListener(this);

    /**
     * Loaded from assets when the first row is built and reused for later rows; a failed load
     * leaves null and is tried again on the next row.
     */
    private Drawable progressDrawable = null, progressBackgroundDrawable = null;
    /**
     * Marks the app as started, then starts UpdateService with the extra downloadSucc set to
     * false; resumeDownload below does the same after the app's resume step.
     */
    public final void startDownload(AppInfo app) {
        app.startDownload();
        Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        intent.putExtra("downloadSucc", false);
        context.startService(intent);
    }

    public final void resumeDownload(AppInfo app) {
        app.resumeDownload();
        Intent intent = new Intent();
        intent.setClass(context, UpdateService.class);
        intent.putExtra("downloadSucc", false);
        context.startService(intent);
    }

    @Override
    public int getCount() {
        // The count is read from the shared app list on each call, so positions added after
        // construction are reported too.
        return UpdateConfig.appList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows are identified by position or by the app index stored as the button
        // id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds rows for every index from the cache size up to position: asking for position 5
        // with two cached rows builds rows 2 through 5. A row that is already built is returned as
        // is, and convertView is ignored, so each view stays bound to its app.
        for (int i = items.size(); position >= i; i++) {
            boolean enable;
            // enable controls whether the patch size is shown; apps added after construction never
            // show it.
            if (i >= cachedCount) {
                enable = false;
            } else {
                enable = true;
            }

            AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // Row layout: the icon, then a weighted vertical block holding the name, a progress
            // line and a version/size block, then the update button at the end of the outer row.
            AppInfo app = (AppInfo) UpdateConfig.appList.get(i);

            // 第一层，横向
            LinearLayout hll = new LinearLayout(context);
            hll.setPadding(toPixels(5), toPixels(5), toPixels(5), toPixels(5));
            hll.setLayoutParams(params1);
            hll.setOrientation(LinearLayout.HORIZONTAL);
            hll.setGravity(Gravity.CENTER_VERTICAL);
            hll.setDescendantFocusability(393216);

            ImageView iv = new ImageView(context);
            LayoutParams params = new LayoutParams(toPixels(70), toPixels(75));
            iv.setLayoutParams(params);
            iv.setPadding(toPixels(5), toPixels(5), 0, toPixels(5));
            iv.setImageDrawable(app.getIcon());
            hll.addView(iv);

            LinearLayout vll = new LinearLayout(context);
            LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            pr.weight = 1;
            pr.setMargins(toPixels(15), 0, 0, 0);
            vll.setLayoutParams(pr);
            vll.setOrientation(LinearLayout.VERTICAL);
            hll.addView(vll);

            LinearLayout vl1 = new LinearLayout(context);
            LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            vl1.setLayoutParams(p);
            vl1.setOrientation(LinearLayout.HORIZONTAL);
            vll.addView(vl1);

            TextView tv = new TextView(context);
            tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tv.setText(app.getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(22));
            tv.setTextColor(Color.BLACK);
            vl1.addView(tv);

            ProgressBar progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressbar.setMinimumHeight(toPixels(20));
            if (progressDrawable == null) {
                try {
                    progressDrawable = Drawable.createFromStream(context.getAssets().open("progress.png"), "progress.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (progressBackgroundDrawable == null) {
                try {
                    progressBackgroundDrawable = Drawable.createFromStream(context.getAssets().open("progress_bk.png"), "progress_bk.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (progressBackgroundDrawable != null) {
                progressbar.setBackgroundDrawable(progressBackgroundDrawable);
            }
            if (progressDrawable != null) {
                // The ClipDrawable shows the image from the left in proportion to the bar's level,
                // so the image fills as progress grows.
                progressbar.setProgressDrawable(new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));
            }
            LinearLayout.LayoutParams pr2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, toPixels(10));
            pr2.weight = 1;
            pr2.setMargins(toPixels(10), 0, toPixels(10), 0);
            progressbar.setLayoutParams(pr2);

            LinearLayout vl1_2 = new LinearLayout(context);
            LayoutParams p_2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            vl1_2.setGravity(Gravity.CENTER_VERTICAL);
            pr.weight = 1;
            vl1_2.setLayoutParams(p_2);
            vl1_2.setOrientation(LinearLayout.HORIZONTAL);

            vl1_2.addView(progressbar);

            TextView progressnum = new TextView(context);
            progressnum.setLayoutParams(new LayoutParams(toPixels(40), LayoutParams.WRAP_CONTENT));
            progressnum.setText("0%");
            progressnum.setTextColor(Color.GRAY);
            progressnum.setGravity(Gravity.RIGHT);
            progressnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(15));
            vl1_2.addView(progressnum);
            // ProgressHolder.showDownloading makes this line visible and hides the version block;
            // showInstalled swaps them back.
            vl1_2.setVisibility(8);
            vll.addView(vl1_2);

            LinearLayout vl2 = new LinearLayout(context);
            vl2.setLayoutParams(pr);
            vl2.setOrientation(LinearLayout.VERTICAL);
            vll.addView(vl2);

            TextView tv2 = new TextView(context);
            tv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            try {
                // Text is installed versionName, an arrow, then the new version name and code,
                // e.g. "版本1.0->1.2(12)"; if the package is not installed the exception is caught
                // and the text is left unset.
                tv2.setText("版本" + context.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName + "->" + app.getVersionName() + "(" + app.getVersionCode() + ")");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(15));
            tv2.setTextColor(Color.BLACK);
            tv2.setPadding(toPixels(15), toPixels(2), 0, 0);
            vl2.addView(tv2);

            // 第二层，横向
            LinearLayout hl2 = new LinearLayout(context);
            hl2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            hl2.setOrientation(LinearLayout.HORIZONTAL);
            vl2.addView(hl2);

            TextView tv3 = new TextView(context);
            tv3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tv3.setText("安装包:" + formatSize(app.getApkSize()));
            tv3.setPadding(toPixels(15), 0, 0, 0);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(15));
            // For a patch update the full package size is struck through and grayed, and a second
            // label adds the patch size, e.g. "安装包:3.00M" crossed out, then "只需:512.00K".
            if (enable && app.isPatchUpdate()) {
                tv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv3.setTextColor(Color.GRAY);
            } else {
                tv3.setTextColor(Color.BLACK);
            }
            hl2.addView(tv3);

            if (enable && app.isPatchUpdate()) {
                TextView tv4 = new TextView(context);
                tv4.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tv4.setText("只需:" + formatSize(app.getPatchSize()));
                tv4.setTextColor(Color.BLACK);
                tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(15));
                tv4.setPadding(toPixels(10), 0, 0, 0);
                hl2.addView(tv4);
            }

            Button button = new Button(context);
            button.setLayoutParams(new LayoutParams(toPixels(77), toPixels(32)));
            button.setText("更新");
            button.setPadding(0, 0, 0, 0);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            if (greenButtonBackground != null) {
                button.setBackgroundDrawable(greenButtonBackground);
            }
            button.setOnClickListener(clickListener);
            // The view id is the app's index in appList; UpdateClickListener reads it back to find
            // the app, so ids must follow appList order.
            button.setId(i);
            hll.addView(button);

            // The holder gets the green background for showInstalled. It is stored in the cache
            // for getView and on the app for progress updates.
            ProgressHolder holder = new ProgressHolder(hll, vl1_2, vl2, progressbar, button, progressnum, greenButtonBackground);
            items.add(holder);
            app.setViewHolder(holder);
            // Apps added after construction start downloading as soon as their row is built,
            // without a click.
            if (i >= cachedCount) startDownload(app);
        }
        // After the loop position is below items.size(), so the cached row for that position is
        // returned.
        return ((ProgressHolder) items.get(position)).root;
    }
}
