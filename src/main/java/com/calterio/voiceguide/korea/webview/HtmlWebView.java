package com.calterio.voiceguide.korea.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calterio.voiceguide.korea.Config;

public class HtmlWebView extends WebView {

    /**
     * Used to build the extension dialog and to start the dialer and viewer activities.
     */
    private Context mContext;
    private int mContentWidth;
    private int mDownX;
    private int mDownY;
    private MfwWebView.WebViewListener mListener;
    private View.OnTouchListener mTouchDownListener;
    private String bookName;
    private String bookId;
    /**
     * Set by onReceivedError and otherwise changed only through setError; while true,
     * onPageFinished leaves the view hidden.
     */
    private boolean isError = false;

    private View errorPage;

    /**
     * Only loading progress is forwarded; with no listener set, progress updates are dropped.
     */
    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mListener != null)
                mListener.onProgressChanged(view, newProgress);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {

            if (url.startsWith("mfwsrb://")) {  //书城的url
                try {
                    url = url.replace("mfwsrb://", "http://");
                    final Uri uri = Uri.parse(url);
                    // A link with no host makes getHost return null, which throws here; the catch
                    // below swallows it and the link is consumed with no action.
                    if (uri.getHost().equals("tel")) { //call phone
                        String tel = "";
                        String ext = "";  //分机
                        // Parts join in country, area, number order, skipping empty ones:
                        // c_code=82, a_code=2, num=1234567 gives "+8221234567", and no parameters
                        // give "".
                        if (!TextUtils.isEmpty(uri.getQueryParameter("c_code")))
                            tel += "+" + uri.getQueryParameter("c_code");
                        if (!TextUtils.isEmpty(uri.getQueryParameter("a_code")))
                            tel += uri.getQueryParameter("a_code");
                        if (!TextUtils.isEmpty(uri.getQueryParameter("num")))
                            tel += uri.getQueryParameter("num");

                        final String telNum = tel;
                        ext = uri.getQueryParameter("ext");
                        if (!TextUtils.isEmpty(ext)) {
                            // With an extension, the user sees it in a dialog first; the dial
                            // button opens the dialer only if the number is non-empty, and cancel
                            // does nothing.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setMessage("拨通后请拨打分机号：" + ext);
                            builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!TextUtils.isEmpty(telNum)) {
                                        // ACTION_DIAL fills in the dialer without placing the
                                        // call.
                                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNum));
                                        mContext.startActivity(dialIntent);
                                    }
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.show();
                        }

                        // The dialer opens directly when a number was built and no extension is
                        // present; with an extension, the dialog's button opens it. An empty
                        // number opens nothing.
                        if (TextUtils.isEmpty(ext) && !TextUtils.isEmpty(telNum)) {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNum));
                            mContext.startActivity(dialIntent);
                        }
                        // Gets the raw query values, which are null for absent parameters, and
                        // runs whether or not the dialer was opened.
                        doBookPhoneEventStat(uri.getQueryParameter("c_code"), uri.getQueryParameter("a_code"), uri.getQueryParameter("num"), ext);
                    } else if (uri.getHost().equals("image")) {
                        // image links are consumed without action
                    } else if (uri.getHost().equals("poi")) {
                        // poi links are consumed without action
                    }
                } catch (Exception e) {
                }
            } else {
                // Any other scheme, http included, goes to the stat hook and then to whatever app
                // handles ACTION_VIEW; a failure to start it is swallowed.
                doBookUrlEventStat(url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                } catch (Exception e) {

                }
            }
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mListener != null)
                mListener.onLoadStart(view);
        }

        // Hides this view and shows the error page in its place; the flag stays set until
        // setError(false) is called.
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isError = true;
            HtmlWebView.this.setVisibility(View.GONE);
            if (errorPage != null)
                errorPage.setVisibility(View.VISIBLE);
            if (mListener != null)
                mListener.onReceivedError(view, errorCode, description, failingUrl);
        }

        ;

        // Brings the view back only when no error is recorded and it is still hidden, so a page
        // that finishes after an error leaves the error page in place.
        public void onPageFinished(WebView view, String url) {
            view.requestFocus();
            if (!isError && HtmlWebView.this.getVisibility() == View.GONE) {
                if (errorPage != null)
                    errorPage.setVisibility(View.GONE);
                HtmlWebView.this.setVisibility(View.VISIBLE);
            }
            if (mListener != null)
                mListener.onLoadFinish(view);
        }

        ;

    };

    private void doBookPhoneEventStat(String c_code, String a_code, String num, String ext) {
    }

    private void doBookUrlEventStat(String url) {
    }


    public HtmlWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HtmlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HtmlWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Adds the privateBrowsing flag that this WebView constructor accepts, and is marked for
     * Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HtmlWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        mContext = context;
        init();
    }

    public void setListener(MfwWebView.WebViewListener listener) {
        mListener = listener;
    }

    /**
     * Turns on JavaScript and wide viewport and sets a custom user agent that carries
     * Config._AppVerName.
     */
    private void init() {
        setWebChromeClient(mChromeClient);
        setWebViewClient(mWebViewClient);

        getSettings().setJavaScriptEnabled(true);

        getSettings().setUseWideViewPort(true);

        getSettings().setUserAgentString("mfwappcode/com.calterio.voiceguide.korea mfwappver/" + Config._AppVerName + " mfwsdk/20130419 Mozilla/5.0 (Android; CPU Android) AppleWebKit/536.26 (KHTML, like Gecko) Mobile/10B141");
    }

    public void setTouchDownListener(View.OnTouchListener listener) {
        mTouchDownListener = listener;
    }

    /**
     * Down events always reach the touch listener, and up events only count as taps when within 10
     * pixels on both axes: down at (100,200) and up at (105,208) is reported, up at (112,200) is
     * not. Every event still reaches super, so scrolling keeps working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mTouchDownListener != null) {
                mTouchDownListener.onTouch(this, ev);
            }
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (Math.abs(ev.getX() - mDownX) < 10 && Math.abs(ev.getY() - mDownY) < 10) {
                if (mTouchDownListener != null) {
                    mTouchDownListener.onTouch(this, ev);
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Reloads only when the width changes from a non-zero earlier width and the new size is
     * portrait, e.g. 1280x720 to 720x1280 reloads, while the first layout (ow 0) and a turn to
     * landscape do not.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (w > 0 && ow > 0 && w != ow) {
            if (w < h) {
                reload();
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    public boolean isError() {
        return isError;
    }

    /**
     * Clearing the flag before a retry lets onPageFinished show this view again.
     */
    public void setError(boolean isError) {
        this.isError = isError;
    }

    public View getErrorPage() {
        return errorPage;
    }

    /**
     * Toggled opposite to this view on error and recovery, and may stay null, in which case only
     * this view is hidden.
     */
    public void setErrorPage(View errorPage) {
        this.errorPage = errorPage;
    }


    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

}
