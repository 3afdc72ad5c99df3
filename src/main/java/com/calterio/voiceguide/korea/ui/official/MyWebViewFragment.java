/*
 * Hosts a web page in a fragment with browser-style back and refresh controls, and turns links
 * with the voiceguidekorea scheme into app actions. init looks up the views, wires the click
 * handlers and mListener, then loads mUrl. From then on the WebView callbacks in mListener drive
 * the progress bar, the error page, the refresh button's mode and the back/forward state. A login
 * link either loads its callback at once or opens the account screen; onResume loads the stored
 * callback after login. A share link is turned into a ShareModelItem and passed to ShareEvent. The
 * instance and the web view are kept in static fields, so they are shared across the class.
 */
package com.calterio.voiceguide.korea.ui.official;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.utils.MfwLog;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.account.AccountActivity;
import com.calterio.voiceguide.korea.main.VoiceGuideBaseFragment;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareEvent;
import com.calterio.voiceguide.korea.ui.share.sdk.ShareModelItem;
import com.calterio.voiceguide.korea.webview.MfwWebView;

public class MyWebViewFragment extends VoiceGuideBaseFragment{

    /**
     * onAttach overwrites this, so getInstance returns the most recently attached fragment, or a
     * new unattached one if none has attached yet.
     */
    private static MyWebViewFragment mFragment;
    public static MyWebViewFragment getInstance(){
        if(mFragment == null){
            mFragment = new MyWebViewFragment();
        }
        return mFragment;
    }

    public static final int THEME = 1;

    public static final int BANNER = 2;

    public static final int OTHER  = 3;
    
    
    public static final int TRAVELNOTE_COMMENT = 4;

    public static final int HOTEL = 5;
    /**
     * Static, so every instance shares one web view, and init reassigns it each time a view is
     * built.
     */
    public static MfwWebView topicHtmlView;
    private String mUrl = "http://m.travelguide.example/mdd/10184";
    private ProgressBar webViewProgressBar;
    private TextView topicTitleText;

    private RelativeLayout webErrorPage;
    /**
     * Set by onReceivedError and cleared by resetErrorPage, so onLoadFinish does not reveal the
     * web view over an error page.
     */
    private boolean isError = false;
    private String curUrl;

    private Rect rRect;
    private Rect lRect;

    private String mImageUrl;
    private String mText;
    private String fromPage;

    private int type;

    private ImageButton mBrowserBack;
    private Button mBroserForward;
    private Button mBroserRefresh;

    public static final String SHARE_URL = "http://m.travelguide.example/nb/public//sharejump.php?share_type=2&id=";

    /**
     * True once a load has finished and false while one is running; it decides whether the refresh
     * button reloads or stops.
     */
    private boolean mRefresh;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mLogining is set only when a login link opened the account screen, and it is cleared
        // before use so later resumes don't replay the callback. If the user is still not logged
        // in, the stored callback is not loaded.
        if(mLogining){
            mLogining = false;
            if(Config._isLogin){
                topicHtmlView.loadUrl(mCallBack);
            }
        }
    }

    /**
     * Called before every retry or navigation so the next onLoadFinish can make the web view
     * visible again.
     */
    private void resetErrorPage(){
        webErrorPage.setVisibility(View.GONE);
        isError = false;
    }

    

    @Override
	public String getPageName() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return  R.layout.fragment_webview;
	}

	@Override
	protected void init() {
        topicHtmlView = (MfwWebView) view.findViewById(R.id.topicHtmlView);
        webViewProgressBar = (ProgressBar) view.findViewById(R.id.webViewProgressBar);
        webErrorPage = (RelativeLayout) view.findViewById(R.id.webErrorPage);
        // Tapping the error page retries the page that failed.
        webErrorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	resetErrorPage();
                topicHtmlView.reload();
            }
        });

        topicHtmlView.setListener(mListener);
        topicHtmlView.setTitleListener(new MfwWebView.TitleListener() {
            @Override
            public void onReceivedTitle(MfwWebView view, String title) {
            }
        });

        mBrowserBack = (ImageButton) view.findViewById(R.id.btn_browser_back);
        mBroserForward = (Button) view.findViewById(R.id.btn_browser_forward);
        // The forward button stays hidden; checkGoAndBack only toggles whether it is enabled.
        mBroserForward.setVisibility(View.GONE);
        mBroserRefresh = (Button) view.findViewById(R.id.btn_refresh);

        mBrowserBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(topicHtmlView.canGoBack()){
                	resetErrorPage();
                    topicHtmlView.goBack();
                }
            }
        });
        mBroserForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(topicHtmlView.canGoForward()){
                	resetErrorPage();
                    topicHtmlView.goForward();
                }
            }
        });
        mBroserRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                // One button serves two roles: reload after a load has finished, stop while one is
                // in progress. Exceptions from either call are swallowed.
                if(mRefresh){
                	resetErrorPage();
                    topicHtmlView.reload();
                }else{
                    topicHtmlView.stopLoading();
                }
                }catch (Exception e){}
            }
        });


        // Starting this load fires onLoadStart, which puts the refresh button into stop mode.
        topicHtmlView.loadUrl(mUrl);

        doInitEvent();
	}
	

    private MfwWebView.WebViewListener mListener = new MfwWebView.WebViewListener() {
        @Override
        public void onLoadStart(WebView view) {
            // Switches the refresh button to its stop icon and behaviour until onLoadFinish
            // switches it back.
            mRefresh = false;
            mBroserRefresh.setBackgroundResource(R.drawable.xiaochazi);
            checkGoAndBack();

        }

        @Override
        public void onLoadFinish(WebView view) {

            // The web view is shown again only if no error has occurred since the last
            // resetErrorPage.
            if(!isError && topicHtmlView.getVisibility() == View.GONE){
                topicHtmlView.setVisibility(View.VISIBLE);
            }
            mRefresh = true;
            mBroserRefresh.setBackgroundResource(R.drawable.icon_refresh);
            checkGoAndBack();
            webViewProgressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean onOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("voiceguidekorea://page/login")){

                Uri mUri = Uri.parse(url.replace("voiceguidekorea://","http://"));

                String type = mUri.getQueryParameter("type");
                String callback = mUri.getQueryParameter("callback");

                // If already logged in, the callback loads now. Otherwise it is stored with
                // mLogining set, and onResume loads it on return from AccountActivity.
                if(Config._isLogin){
                    topicHtmlView.loadUrl(callback);
                }else{
                    mCallBack = callback;
                    // the callback is loaded in onResume once the login finished
                    mLogining = true;
                    AccountActivity.open(activity);
                }

                // Returning true stops the WebView from trying to load the custom-scheme URL
                // itself.
                return true;
            }else if(url.startsWith("voiceguidekorea://page/share")){
                Uri mUri = Uri.parse(url.replace("voiceguidekorea://","http://"));

                String type = mUri.getQueryParameter("type");
                String jsCallback = mUri.getQueryParameter("callback");
                String text = mUri.getQueryParameter("text");
                String imgUrl = mUri.getQueryParameter("imgUrl");
                String shareurl = mUri.getQueryParameter("url");
                String title = mUri.getQueryParameter("title");

                // Only title, text, image and link are copied into the share item; the type and
                // callback parameters are read but not passed on.
                ShareModelItem shareitem = new ShareModelItem();
                shareitem.setTitle(title);
                shareitem.setText(text);
                shareitem.setRemoteImage(imgUrl);
                shareitem.setWxUrl(shareurl);

                ShareEvent.share(activity,shareitem,null);

                return true;
            }
            else{
                // For ordinary links, returning false lets the WebView load them. The back button
                // is enabled early, and checkGoAndBack corrects it on the next load start or
                // finish.
                doClickEvent(url);
                curUrl = url;
                mBrowserBack.setEnabled(true);
                return false;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webViewProgressBar.setProgress(newProgress);

            // The bar hides once progress reaches 100 and shows for any lower value.
            if(newProgress >= 100){
                webViewProgressBar.setVisibility(View.GONE);
            }else{
                webViewProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if(MfwCommon.DEBUG){MfwLog.d("WebViewActivity","onReceivedError -->>"+errorCode);}
            // Hides the web view and shows the tappable error page with a short toast; the flag
            // keeps onLoadFinish from undoing this.
            isError = true;
            webViewProgressBar.setVisibility(View.GONE);
            topicHtmlView.setVisibility(View.GONE);
            webErrorPage.setVisibility(View.VISIBLE);
            Toast.makeText(activity,"网络不给力~",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDownloadStart(final String url, String userAgent, final String contentDisposition, String mimetype, long contentLength) {

            if(topicHtmlView.canGoBack()){
            }
        }
    };

    private ShareModelItem getShareModel() {
        ShareModelItem shareModel = new ShareModelItem();
        switch (type) {
        case THEME:
            break;
        case BANNER:
            shareModel.setRemoteImage(mImageUrl);
            shareModel.setWxUrl(mUrl);
            break;
        case OTHER:
        default:
            shareModel.setText(mText + mUrl);

            shareModel.setRemoteImage(mImageUrl);
            shareModel.setWxUrl(mUrl);
            break;

        }
        return shareModel;
    }

    /**
     * Back is both hidden and disabled when there is no history; forward only changes its enabled
     * state, since init keeps it hidden.
     */
    private void checkGoAndBack(){
        if(topicHtmlView.canGoBack()){
            mBrowserBack.setEnabled(true);
            mBrowserBack.setVisibility(View.VISIBLE);
        }else{
            mBrowserBack.setEnabled(false);
            mBrowserBack.setVisibility(View.GONE);
        }
        if(topicHtmlView.canGoForward()){
            mBroserForward.setEnabled(true);
        }else{
            mBroserForward.setEnabled(false);
        }

    }

    private void doShareEventStat(int stat_type, String share_type, int status) {
    }
    
    /**
     * Shared between onOverrideUrlLoading and onResume to resume a pending login callback.
     */
    private boolean mLogining;
    private String mCallBack;

    private void doInitEvent(){
    }

    private void doClickEvent(String url){
    }

    private void doH5LoginEvent(String callback) {
    }


}
