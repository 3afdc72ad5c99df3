/*
 * Shows an update offer for the first entry of the app list passed in the launching Intent,
 * building every view in code with sizes scaled from a 480-pixel-wide reference. onCreate copies
 * the Intent extras into static UpdateConfig fields, then builds the header row (icon, version
 * change, package size, hidden progress row, update button), the update notes, the later and
 * ignore buttons, and in full-screen mode a list of the other pending updates. With
 * recommendations present, refreshItems binds four slots to them starting from recommendOffset.
 * Between onResume and onPause a strong accelerometer shake vibrates and slides those slots out.
 * currentApp, viewHolder and itemViews are static and outlive the instance.
 */
package com.baidu.push.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.patcher.prompt.UpdatePromptDialog;
import com.baidu.push.update.ui.ProgressImageView;
import com.baidu.push.update.holder.AppRowHolder;
import com.baidu.push.update.holder.ItemViewState;
import com.baidu.push.update.holder.ProgressHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SensorEventListener so the activity itself receives the accelerometer readings
 * registered in onResume.
 */
public class UpdateActivity extends Activity implements SensorEventListener {

    /**
     * Replaced in each onCreate by an AnimationHandler bound to that instance; being static, it
     * refers to the most recently created activity.
     */
    static Handler handler;

    static {
        UpdateActivity.class.getSimpleName();
    }

    /**
     * Content view in full-screen mode, filled with UpdateConfig.icon or the bundled image;
     * rootLayout is still built in that mode but is not set as content here.
     */
    View background;

    boolean shakeEnabled = false;
    /**
     * Index into UpdateConfig.updateList of the entry shown in the first recommendation slot;
     * refreshItems wraps it modulo the list size.
     */
    int recommendOffset = 0;

    /**
     * Cached height of recommendPanel; 0 means it has not been measured yet, see togglePanel.
     */
    int contentHeight;

    /**
     * Set by animateOut and checked by shakeToDismiss, so a shake while the slots are sliding out
     * does not start a second round.
     */
    boolean animating = false;
    /**
     * Checked by togglePanel; while true, no new HeightAnimTask is started.
     */
    boolean loading = false;
    boolean autoClose = true;

    LinearLayout rootLayout;
    LinearLayout versionLayout = null;
    /**
     * Assigned only in full-screen mode, where it holds the list of other updates; togglePanel
     * reads its height.
     */
    View recommendPanel;
    LinearLayout bottomLayout;

    LinearLayout progressLayout;

    private ProgressBar progressBar;

    /**
     * Entry 0 of UpdateConfig.appList, or null when that list is missing or empty; static so other
     * classes can reach the app being offered.
     */
    public static AppInfo currentApp = null;

    private LinearLayout recommendList;

    /**
     * Holder for the header row's progress widgets and update button; attached to currentApp at
     * the end of onCreate.
     */
    private static ProgressHolder viewHolder;

    /**
     * Holders for the four recommendation slots; static, so it is cleared before refilling and a
     * second onCreate does not append to the old slots.
     */
    public static List itemViews = new ArrayList(4);

    /**
     * Loaded from assets at most once, then shared by the update button and the ProgressHolder.
     */
    private Drawable buttonBackground = null;

    /**
     * A single listener instance is set on every clickable view; the ids set on them (1, 2, 3, 6,
     * 7 to 10, 17) are what differ between those views.
     */
    private ButtonClickListener clickListener = new ButtonClickListener(this, (byte) 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each getInt and getBoolean passes the current UpdateConfig value as its default, so a
        // missing extra keeps the previous static value, while a missing list or string extra
        // yields null.
        UpdateConfig.appList = getIntent().getExtras().getParcelableArrayList("update");
        UpdateConfig.updateList = getIntent().getExtras().getParcelableArrayList("recommend");
        UpdateConfig.clickLogUrl = getIntent().getExtras().getString("clickLogUrl");
        UpdateConfig.iconId = getIntent().getExtras().getInt("iconId", UpdateConfig.iconId);
        UpdateConfig.debug = getIntent().getExtras().getBoolean("debugMode", UpdateConfig.debug);
        UpdateConfig.autoStart = getIntent().getExtras().getBoolean("showFullscreen", UpdateConfig.autoStart);
        UpdateConfig.showDemo = getIntent().getExtras().getBoolean("isTest", UpdateConfig.showDemo);
        // setTheme has to run before any view is created for the light theme to take effect on
        // them.
        if (UpdateConfig.autoStart)
            setTheme(android.R.style.Theme_Light);
        handler = new AnimationHandler(this);
        // requestWindowFeature must come before setContentView, which happens at the end of this
        // method; Android throws if a feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.background = new View(this);
        try {
            // With an icon preset it becomes the background, and in full-screen mode a
            // PreloadThread is started; otherwise the bundled image ad0.png is used. A failed
            // asset read just leaves the background empty.
            if (UpdateConfig.icon != null) {
                this.background.setBackgroundDrawable(UpdateConfig.icon);
                if (UpdateConfig.autoStart)
                    new PreloadThread(this).start();
            } else
                this.background.setBackgroundDrawable(Drawable.createFromStream(getAssets()
                        .open("ad" + 0 + ".png"), "ad.png"));
        } catch (IOException e) {
        }
        this.rootLayout = new LinearLayout(this);
        // Dialog mode uses a fixed box of 450 by 400 reference units, e.g. 675 by 600 pixels on a
        // 720-pixel-wide screen.
        if (!UpdateConfig.autoStart)
            this.rootLayout.setLayoutParams(new LayoutParams(scaleWidth(450), scaleWidth(400)));
        else
            this.rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setBackgroundColor(Color.WHITE);
        this.rootLayout.setPadding(0, 0, 0, scaleWidth(10));
        ImageView imageRowTop = new ImageView(this);
        imageRowTop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, scaleWidth(56)));
        imageRowTop.setScaleType(ScaleType.FIT_XY);
        try {
            imageRowTop.setImageDrawable(Drawable.createFromStream(getAssets().open("top.png"), "top.png"));
        } catch (IOException e1) {
        }
        this.rootLayout.addView(imageRowTop);
        LinearLayout main = new LinearLayout(this);
        main.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        main.setGravity(Gravity.CENTER_VERTICAL);
        main.setOrientation(LinearLayout.HORIZONTAL);
        main.setPadding(scaleWidth(15), scaleWidth(15), scaleWidth(15), 0);
        this.rootLayout.addView(main);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LayoutParams(scaleWidth(96), scaleWidth(96)));
        try {
            // A null list throws NullPointerException and an empty one IndexOutOfBoundsException,
            // and both land here. finish() does not leave this method, so execution still reaches
            // setContentView below with only the header image in rootLayout.
            currentApp = (AppInfo) UpdateConfig.appList.get(0);
        } catch (Exception e1) {
            currentApp = null;
            finish();
        }
        if (currentApp == null)
            finish();
        else {
            if (currentApp.getIcon() != null) {
                imageView.setImageDrawable(currentApp.getIcon());
            } else {
                imageView.setImageResource(getApplicationInfo().icon);
            }
            imageView.setImageResource(getApplicationInfo().icon);
            main.addView(imageView);
            LinearLayout container = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            params.weight = 1;
            params.setMargins(scaleWidth(15), 0, 0, 0);
            container.setLayoutParams(params);
            container.setOrientation(LinearLayout.VERTICAL);
            main.addView(container);
            LinearLayout appInfoLayout = new LinearLayout(this);
            appInfoLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            appInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(appInfoLayout);
            TextView appName = new TextView(this);
            appName.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            appName.setText(currentApp.getName());
            appName.setTextSize(0, scaleWidth(22));
            appName.setTextColor(Color.BLACK);
            appInfoLayout.addView(appName);
            // Horizontal style so progress is drawn as a bar; the asset is wrapped in a
            // ClipDrawable clipped from the left, so only the completed fraction of the image
            // shows.
            this.progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            this.progressBar.setMinimumHeight(scaleWidth(10));
            try {
                Drawable drawable = Drawable.createFromStream(getAssets().open("progress.png"), "progress.png");
                Drawable clip = new ClipDrawable(drawable,  Gravity.LEFT, ClipDrawable.HORIZONTAL);
                this.progressBar.setProgressDrawable(clip);
            } catch (IOException e1) {
            }
            try {
                this.progressBar.setBackgroundDrawable(Drawable.createFromStream(getAssets()
                        .open("progress_bk.png"), "progress_bk.png"));
            } catch (IOException e1) {
            }
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, scaleWidth(10));
            params2.weight = 1;
            params2.setMargins(0, 0, scaleWidth(10), 0);
            this.progressBar.setLayoutParams(params2);
            // Holds the bar and a percent label that starts at 0%; the row stays GONE and is
            // handed to ProgressHolder together with that label.
            this.progressLayout = new LinearLayout(this);
            LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            this.progressLayout.setGravity(Gravity.CENTER_VERTICAL);
            this.progressLayout.setLayoutParams(params3);
            this.progressLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.progressLayout.addView(this.progressBar);
            TextView textView = new TextView(this);
            textView.setLayoutParams(new LayoutParams(scaleWidth(35), LayoutParams.WRAP_CONTENT));
            textView.setText("0%");
            textView.setTextColor(Color.GRAY);
            textView.setGravity(Gravity.RIGHT);
            textView.setTextSize(0, scaleWidth(15));
            this.progressLayout.addView(textView);
            this.progressLayout.setVisibility(View.GONE);
            this.versionLayout = new LinearLayout(this);
            this.versionLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            this.versionLayout.setOrientation(LinearLayout.VERTICAL);
            container.addView(this.versionLayout);
            TextView info = new TextView(this);
            info.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Shown when the package is not installed, because getPackageInfo then throws
            // NameNotFoundException and the value is left unchanged.
            String appVersion = "1.0.0";
            try {
                appVersion = getPackageManager().getPackageInfo(currentApp.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e1) {
            }
            // After a label, shows the installed versionName, an arrow, then the new versionName
            // with its versionCode in parentheses, e.g. 1.0.0->2.1(21).
            info.setText("版本" + appVersion + "->" + currentApp.getVersionName() + "(" + currentApp.getVersionCode() + ")");
            info.setTextSize(0, scaleWidth(15));
            info.setTextColor(Color.BLACK);
            info.setPadding(0, scaleWidth(2), 0, 0);
            this.versionLayout.addView(info);
            LinearLayout sizeLayout = new LinearLayout(this);
            sizeLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            sizeLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.versionLayout.addView(sizeLayout);
            TextView appSize = new TextView(this);
            appSize.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            appSize.setText("安装包:" + formatSize(currentApp.getApkSize()));
            appSize.setTextSize(0, scaleWidth(15));
            // For a patch update the full package size is struck through and the smaller patch size
            // is shown next to it.
            if (!currentApp.isPatchUpdate()) {
                appSize.setTextColor(Color.BLACK);
            } else {
                appSize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                appSize.setTextColor(Color.GRAY);
            }
            sizeLayout.addView(appSize);
            // Demo mode forces the struck-through look and adds a fixed size of 1000000 bytes,
            // which formatSize prints as 976.56K; if the entry is also a patch update, a second
            // such label follows it.
            if (UpdateConfig.showDemo) {
                appSize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                appSize.setTextColor(Color.GRAY);
                TextView marketSize = new TextView(this);
                marketSize.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                marketSize.setText("只需:" + formatSize(1000000));
                marketSize.setTextColor(Color.BLACK);
                marketSize.setTextSize(0, scaleWidth(15));
                marketSize.setPadding(scaleWidth(10), 0, 0, 0);
                sizeLayout.addView(marketSize);
            }
            if (currentApp.isPatchUpdate()) {
                TextView marketSize = new TextView(this);
                marketSize.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                marketSize.setText("只需:" + formatSize(currentApp.getPatchSize()));
                marketSize.setTextColor(Color.BLACK);
                marketSize.setTextSize(0, scaleWidth(15));
                marketSize.setPadding(scaleWidth(10), 0, 0, 0);
                sizeLayout.addView(marketSize);
            }
            container.addView(this.progressLayout);
            // The update button is 84 by 35 units with id 1; its background comes from
            // buttonBackground, which is loaded here on first use.
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(scaleWidth(84), scaleWidth(35));
            params4.setMargins(scaleWidth(5), 0, scaleWidth(5), 0);
            Button b = new Button(this);
            b.setLayoutParams(params4);
            b.setTextSize(0, scaleWidth(20));
            b.setId(1);
            b.setOnClickListener(this.clickListener);
            b.setPadding(0, 0, 0, 0);
            b.setGravity(Gravity.CENTER);
            b.setText("更新");
            b.setTextColor(Color.WHITE);
            if (this.buttonBackground == null) {
                try {
                    this.buttonBackground = Drawable.createFromStream(getAssets().open("btn_green.9.png"), "btn_green.9.png");
                } catch (IOException e) {
                }
            }
            if (this.buttonBackground != null)
                b.setBackgroundDrawable(this.buttonBackground);
            main.addView(b);
            TextView updateDesc = new TextView(this);
            updateDesc.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            updateDesc.setText("更新说明");
            updateDesc.setTextColor(Color.GRAY);
            updateDesc.setTextSize(0, scaleWidth(20));
            updateDesc.setPadding(scaleWidth(20), 0, 0, 0);
            this.rootLayout.addView(updateDesc);
            ScrollView updateScroll = new ScrollView(this);
            updateScroll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, scaleWidth(60)));
            updateScroll.setVerticalScrollBarEnabled(true);
            updateScroll.setHorizontalScrollBarEnabled(false);
            TextView updateInfo = new TextView(this);
            updateInfo.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            updateInfo.setPadding(scaleWidth(30), 0, 0, 0);
            // Reads appList entry 0 again, the same object as currentApp; each <br> in the
            // description becomes a CR LF line break.
            updateInfo.setText(((AppInfo) UpdateConfig.appList.get(0)).getDescription().replace("<br>", "\r\n"));
            updateInfo.setVerticalScrollBarEnabled(true);
            updateInfo.setTextColor(Color.GRAY);
            updateInfo.setTextSize(0, scaleWidth(15));
            updateScroll.addView(updateInfo);
            this.rootLayout.addView(updateScroll);
            this.bottomLayout = new LinearLayout(this);
            this.bottomLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            this.bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.bottomLayout.setPadding(0, scaleWidth(10), 0, scaleWidth(10));
            this.bottomLayout.setGravity(Gravity.RIGHT);
            this.rootLayout.addView(this.bottomLayout);
            UpdateConfig.appList.get(0);
            // Created only after the update button and progress views exist, since it takes the
            // header row, progress row, bar, button, percent label and button background.
            viewHolder = new ProgressHolder(main, this.progressLayout, null, this.progressBar, b, textView
                    , this.buttonBackground);
            // The later (id 2) and ignore (id 3) buttons share this one 97 by 35 unit LayoutParams
            // object.
            LinearLayout.LayoutParams baseLayoutParams = new LinearLayout.LayoutParams(scaleWidth(97), scaleWidth(35));
            baseLayoutParams.setMargins(scaleWidth(5), 0, scaleWidth(5), 0);
            Button button = new Button(this);
            button.setLayoutParams(baseLayoutParams);
            try {
                button.setBackgroundDrawable(Drawable.createFromStream(getAssets().open("later_btn.png"),
                        "later_btn.png"));
            } catch (IOException e) {
            }
            button.setTextSize(0, scaleWidth(20));
            button.setId(2);
            button.setOnClickListener(this.clickListener);
            this.bottomLayout.addView(button);
            Button ignore = new Button(this);
            ignore.setLayoutParams(baseLayoutParams);
            try {
                ignore.setBackgroundDrawable(Drawable.createFromStream(getAssets().open("ignore_btn.png"),
                        "ignore_btn.png"));
            } catch (IOException e) {
            }
            ignore.setTextSize(0, scaleWidth(20));
            ignore.setId(3);
            ignore.setOnClickListener(this.clickListener);
            this.bottomLayout.addView(ignore);

            // Full-screen mode adds a list of the other pending updates plus a batch button (id
            // 17); the count shown is appList.size() - 1 because entry 0 is the app in the header,
            // e.g. 5 entries show 4.
            if (UpdateConfig.autoStart) {
                TextView batchUpdate = new TextView(this);
                batchUpdate.setTextColor(Color.GRAY);
                batchUpdate.setGravity(Gravity.CENTER);
                batchUpdate.setText("全部更新" + "(" + (UpdateConfig.appList.size() - 1) + ")");
                try {
                    batchUpdate.setBackgroundDrawable(Drawable.createFromStream(getAssets().open("locker.png"), "locker.png"));
                } catch (IOException e) {
                }
                batchUpdate.setTextSize(0, scaleWidth(20));
                batchUpdate.setId(17);
                batchUpdate.setOnClickListener(this.clickListener);
                batchUpdate.setLayoutParams(new LinearLayout.LayoutParams(scaleWidth(148), scaleWidth(43)));
                ScrollView scroll = new ScrollView(this);
                scroll.setVerticalScrollBarEnabled(true);
                scroll.setHorizontalScrollBarEnabled(false);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
                layoutParam.weight = 1;
                scroll.setLayoutParams(layoutParam);
                scroll.setHorizontalFadingEdgeEnabled(false);
                scroll.setVerticalFadingEdgeEnabled(false);
                this.recommendList = new LinearLayout(this);
                this.recommendList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                this.recommendList.setOrientation(LinearLayout.VERTICAL);
                scroll.addView(this.recommendList);
                this.recommendAdapter = new AppListAdapter(this, null);
                // Starts at position 1 to skip the app already in the header; a row that throws
                // while being built is left out and the rest still appear.
                for (int i = 1; i < this.recommendAdapter.getCount(); i++)
                    try {
                        this.recommendList.addView(this.recommendAdapter.getView(i, null, null));
                    } catch (Exception e) {
                    }
                LinearLayout updateList = new LinearLayout(this);
                updateList.setOrientation(LinearLayout.VERTICAL);
                // Reuses the scroll view's weight-1 params, so the panel takes whatever height
                // remains in rootLayout.
                updateList.setLayoutParams(layoutParam);
                try {
                    updateList.setBackgroundDrawable(Drawable.createFromStream(getAssets().open("update_bk.png"),
                            "update_bk.png"));
                } catch (IOException e) {
                }
                TextView updateInfoText = new TextView(this);
                updateInfoText.setTextColor(Color.GRAY);
                updateInfoText.setPadding(scaleWidth(5), scaleWidth(5), 0, scaleWidth(5));
                updateInfoText.setGravity(Gravity.LEFT);
                updateInfoText.setText("还有" + (UpdateConfig.appList.size() - 1) + "个应用可以更新");
                updateInfoText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                updateInfoText.setTextSize(0, scaleWidth(15));
                updateList.addView(updateInfoText);
                updateList.addView(scroll);
                this.recommendPanel = updateList;
                this.rootLayout.addView(updateList);
                this.rootLayout.addView(batchUpdate);
            } else
                this.recommendAdapter = new AppListAdapter(this, null);
            // The recommendation strip needs a non-null, non-empty list, which is also the
            // precondition refreshItems relies on for its modulo.
            if (UpdateConfig.updateList != null) if (UpdateConfig.updateList.size() != 0) {
                LinearLayout recommend = new LinearLayout(this);
                recommend.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                recommend.setOrientation(LinearLayout.HORIZONTAL);
                recommend.setGravity(Gravity.RIGHT);
                recommend.setPadding(0, scaleWidth(5), scaleWidth(15), 0);
                this.rootLayout.addView(recommend);
                TextView title = new TextView(this);
                title.setTextColor(Color.BLACK);
                title.setText("猜你喜欢");
                title.setTextSize(0, scaleWidth(25));
                title.setPadding(scaleWidth(20), 0, 0, 0);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParam.weight = 1;
                title.setLayoutParams(layoutParam);
                recommend.addView(title);
                TextView resetBat = new TextView(this);
                resetBat.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                resetBat.setText("摇一摇,换一换");
                resetBat.setGravity(Gravity.RIGHT);
                resetBat.setTextColor(Color.BLACK);
                resetBat.setTextSize(0, scaleWidth(20));
                resetBat.setId(6);
                resetBat.setOnClickListener(this.clickListener);
                recommend.addView(resetBat);
                LinearLayout recommendLayout = new LinearLayout(this);
                recommendLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                recommendLayout.setOrientation(LinearLayout.HORIZONTAL);
                recommendLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                recommendLayout.setPadding(0, scaleWidth(10), 0, 0);
                this.rootLayout.addView(recommendLayout);
                // Each slot is 115 units wide; in full-screen mode the 3 and 2 unit margins make 4
                // × 120 = 480 units, the whole reference width.
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(scaleWidth(115), LayoutParams.WRAP_CONTENT);
                if (UpdateConfig.autoStart)
                    layout.setMargins(scaleWidth(3), 0, scaleWidth(2), 0);
                else
                    layout.setMargins(0, 0, 0, 0);
                itemViews.clear();
                // Exactly four slots are made whatever the list size; each is an icon with a
                // hidden ProgressImageView stacked over it in a FrameLayout, plus a 35-unit name
                // line. Icon ids run from 7 to 10.
                for (int i = 0; i < 4; i++) {
                    LinearLayout item = new LinearLayout(this);
                    item.setLayoutParams(layout);
                    item.setOrientation(LinearLayout.VERTICAL);
                    item.setGravity(Gravity.CENTER);
                    recommendLayout.addView(item);
                    FrameLayout iconLayout = new FrameLayout(this);
                    iconLayout.setLayoutParams(new LayoutParams(scaleWidth(64), scaleWidth(64)));
                    item.addView(iconLayout);
                    ImageView image = new ImageView(this);
                    image.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.FILL_PARENT));
                    image.setId(7 + i);
                    image.setOnClickListener(this.clickListener);
                    iconLayout.addView(image);
                    ProgressImageView progress = new ProgressImageView(this, null);
                    progress.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.FILL_PARENT));
                    progress.setVisibility(View.GONE);
                    iconLayout.addView(progress);
                    TextView name = new TextView(this);
                    name.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, scaleWidth(35)));
                    name.setTextSize(0, scaleWidth(15));
                    name.setTextColor(Color.BLACK);
                    name.setGravity(Gravity.CENTER_HORIZONTAL);
                    name.setPadding(scaleWidth(15), 0, scaleWidth(15), 0);
                    item.addView(name);
                    itemViews.add(new AppRowHolder(item, image, name, progress));
                }
                // On a fresh instance recommendOffset is 0, so the slots start with the first
                // recommendation.
                refreshItems();
            }
            // The current app shows its download in the progress row at the top.
            currentApp.setViewHolder(viewHolder);
        }
        // Dialog mode shows rootLayout at once; full-screen mode shows only the background view
        // and starts a DelayedMessageThread.
        if (!UpdateConfig.autoStart) {
            setContentView(this.rootLayout);
            super.onCreate(savedInstanceState);
            return;
        }
        setContentView(this.background);
        new DelayedMessageThread(this).start();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops the background drawable and the list rows. If a download is running, or work is
        // left, a prompt is posted through the application context, since this activity is going
        // away; the download message wins when both flags are set.
        this.background.setBackgroundDrawable(null);
        if (this.recommendList != null)
            this.recommendList.removeAllViews();
        if (UpdateConfig.downloading)
            UpdatePromptDialog.show(getApplicationContext(), UpdateConfig.iconId, "下载进行中", 0);
        else if (UpdateConfig.needsRetry)
            UpdatePromptDialog.show(getApplicationContext(), UpdateConfig.iconId, "还有未完成的任务", 0);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops shake detection while the activity is not in front; onResume registers it again.
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sm.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // A device without an accelerometer gets no listener, so shaking does nothing there;
        // otherwise the first one reports at the game-rate delay.
        if (sm.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0) {
            Sensor sensor = (Sensor) sm.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        super.onResume();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        float[] values = event.values;
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // Any axis above 14 m/s² counts as a shake; gravity alone gives about 9.8, so a phone
            // at rest never triggers it. Readings keep arriving through a shake, and the animating
            // check in shakeToDismiss stops repeats.
            if (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14) {
                shakeToDismiss();
            }
        }
    }

    /**
     * Converts a size given for a 480-pixel-wide reference screen to pixels for the current
     * display width, truncating with integer division: at 1080 px, 56 becomes 126; at 720 px, 15
     * becomes 22. The display metrics are fetched again on every call.
     */
    final int scaleWidth(int width) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels * width / 480;
    }

    /**
     * Needs a non-null, non-empty UpdateConfig.updateList, or the modulo divides by zero. First
     * every entry is unbound (holder reset, reference cleared), then slot i gets entry
     * (recommendOffset + i) % size. With 6 entries and offset 4 the slots show 4, 5, 0, 1; with 2
     * entries and offset 0 they show 0, 1, 0, 1, and each entry keeps the holder of the later
     * slot.
     */
    final void refreshItems() {
        for (AppInfo info : (ArrayList<AppInfo>) UpdateConfig.updateList) {
            AppRowHolder holder = (AppRowHolder) info.getViewHolder();
            if (holder != null)
                holder.reset();
            info.setViewHolder((ItemViewState) null);
        }
        int size = UpdateConfig.updateList.size();
        for (int i = 0; i < itemViews.size(); i++) {
            ((AppInfo) UpdateConfig.updateList.get((recommendOffset + i) % size)).setViewHolder((ItemViewState) itemViews.get(i));
            ((AppRowHolder) itemViews.get(i)).bind((AppInfo) UpdateConfig.updateList.get((recommendOffset + i) % size)
                    , ((recommendOffset + i) % size));
        }
    }

    /**
     * Scales the view's width from 1 to 0 around its centre over 200 ms while its height stays at
     * 1, so it collapses toward the middle; the view and the finish flag go to a ScaleListener.
     */
    private void animateOut(View view, boolean finish) {
        this.animating = true;
        Animation anim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        anim.setDuration(200);
        anim.setAnimationListener(new ScaleListener(this, finish, view));
        view.startAnimation(anim);
    }

    /**
     * Below 1024 the result is plain bytes, e.g. 500B; between 1024 and 1048576 it is divided by
     * 1024 with two decimals, e.g. 1536 gives 1.50K; larger values are divided by 1048576, e.g.
     * 3145728 gives 3.00M.
     */
    private static String formatSize(int size) {
        if (size < 1024)
            return size + "B";
        if ((size > 1024) && (size < 1048576)) {
            return String.format("%.2fK", new Object[]{size / 1024F});
        }
        return String.format("%.2fM", new Object[]{size / 1048576F});
    }

    /**
     * Starts all the slot animations at once; only the call for the last slot passes true as the
     * finish flag, so exactly one ScaleListener receives it.
     */
    final void shakeToDismiss() {
        if (!animating) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Two short pulses, played once.
            vibrator.vibrate(new long[]{0, 100, 100, 100}, -1);
            for (int i = 0; i < itemViews.size(); i++)
                if (i == itemViews.size() - 1)
                    animateOut(((AppRowHolder) itemViews.get(i)).container, true);
                else
                    animateOut(((AppRowHolder) itemViews.get(i)).container, false);
        }
    }

    // Remembers the panel height once, then runs the panel task unless one is already running.
    static void togglePanel(UpdateActivity activity) {
        if (!activity.loading) {
            // getHeight() returns 0 until the panel is laid out, so an early call leaves
            // contentHeight at 0 and a later call measures again. recommendPanel exists only in
            // full-screen mode.
            if (activity.contentHeight == 0) {
                activity.contentHeight = activity.recommendPanel.getHeight();
            }
            new HeightAnimTask(activity).execute(new Void[0]);
        }
    }

    /**
     * Created in onCreate in both modes; in full-screen mode its positions from 1 upward become
     * the rows of recommendList.
     */
    AppListAdapter recommendAdapter;
    HorizontalScrollView scrollView;
    boolean recommendLoaded = false;
}
