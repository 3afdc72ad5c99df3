/*
 * A WebView subclass that loads tapped links inside itself unless a listener claims them, and
 * reports page events to two optional listeners. Links starting with one fixed share-jump prefix
 * are consumed without loading, and the others are offered to WebViewListener.onOverrideUrlLoading
 * first. Downloads are sent to the system through an ACTION_VIEW intent, and the listener hears of
 * them only after that succeeds. Titles go to TitleListener, while progress, start, finish and
 * error go to WebViewListener. Touch and resize handling follow the same rules as HtmlWebView.
 */
package com.calterio.voiceguide.korea.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.utils.MfwLog;
import com.calterio.voiceguide.korea.Config;

public class MfwWebView extends WebView {

	private Context mContext;
	private int mContentWidth;
	private int mDownX;
	private int mDownY;
	private WebViewListener mListener;
	private TitleListener titleListener;
	private View.OnTouchListener mTouchDownListener;
	
	/**
	 * Title and progress are reported with this instance rather than the view argument.
	 */
	private WebChromeClient mChromeClient = new WebChromeClient(){
		@Override
		public void onReceivedTitle(WebView view, String title) {
			if(titleListener!=null){
				titleListener.onReceivedTitle(MfwWebView.this, title);
			}
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (mListener!=null)
				mListener.onProgressChanged(MfwWebView.this,newProgress);
		}
	};
	
	private WebViewClient mWebViewClient = new WebViewClient(){

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// A URL with this prefix returns true without loading, so tapping it does nothing.
			if(!url.startsWith("http://www.mafengwo.cn/mobile/public/sharejump.php")){
				boolean shouldOverride = false;
				if(mListener!=null){
					shouldOverride = mListener.onOverrideUrlLoading(MfwWebView.this,url);
				}
				// With no listener, or one that returns false, the link loads in this same view.
				if (!shouldOverride)
					view.loadUrl(url);	
			}
			return true;
		}
		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			// Logging happens only when MfwCommon.DEBUG is set.
			if (MfwCommon.DEBUG) {
				MfwLog.d("MfwWebView", "onPageStarted -->>");
			}
			
			if(mListener!=null){
				mListener.onLoadStart(MfwWebView.this);
			}
		}
		
		// Only forwards the error; unlike HtmlWebView, visibility is left unchanged.
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if(mListener!=null){
				mListener.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
		
		public void onPageFinished(WebView view, String url) {
			
			if (MfwCommon.DEBUG) {
				MfwLog.d("MfwWebView", "onPageFinished -->>");
			}
			
			if(mListener!=null){
				mListener.onLoadFinish(MfwWebView.this);
			}
		};
			
	};
	
	public MfwWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MfwWebView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public void setListener(WebViewListener listener){
		mListener = listener;
	}
	
	public void setTitleListener(TitleListener listener){
		titleListener = listener;
	}
	
	private void init(){
		setWebChromeClient(mChromeClient);	
		setWebViewClient(mWebViewClient);
		// If no app handles the URL, ActivityNotFoundException skips the listener call as well.
		setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					mContext.startActivity(intent);
					if(mListener!=null){
						mListener.onDownloadStart(url, userAgent, contentDisposition,  mimetype, contentLength);
					}
				} catch (ActivityNotFoundException e) {
					
				}
			}
		});
		getSettings().setJavaScriptEnabled(true);
		getSettings().setUseWideViewPort(true);
		// DOM storage and overview mode are enabled on top of the settings HtmlWebView also sets.
		getSettings().setDomStorageEnabled(true);
		getSettings().setLoadWithOverviewMode(true);
		
		getSettings().setUserAgentString(
		"mfwappcode/com.calterio.voiceguide.korea mfwappver/"+Config._AppVerName+" mfwsdk/20130419 Mozilla/5.0 (Android; CPU Android) AppleWebKit/536.26 (KHTML, like Gecko) Mobile/10B141");
		
	}
	public void setTouchDownListener(View.OnTouchListener listener){
		mTouchDownListener = listener;
	}
	/**
	 * Same tap rule as HtmlWebView: a down event is always reported, and an up event only within
	 * 10 pixels of the down point on both axes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			if(mTouchDownListener!=null){
				mTouchDownListener.onTouch(this, ev);
			}
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
		}else if(ev.getAction()==MotionEvent.ACTION_UP){
			if(Math.abs(ev.getX()-mDownX)<10&&Math.abs(ev.getY()-mDownY)<10){
				if(mTouchDownListener!=null){
					mTouchDownListener.onTouch(this, ev);
				}
			}
		}
		return super.onTouchEvent(ev);
	}
	/**
	 * Reloads only on a width change from a non-zero earlier width into portrait.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if(w>0 && ow>0 && w!=ow){
			if(w<h){
				reload();
			}
		}
	}
	
	/**
	 * Also used by HtmlWebView, which calls only the start, finish, progress and error methods and
	 * never onOverrideUrlLoading or onDownloadStart.
	 */
	public interface WebViewListener{
		/**
		 * Return true to take the link yourself, or false to have this view load it.
		 */
		boolean onOverrideUrlLoading(WebView webView, String url);
		void onLoadStart(WebView webView);
		void onLoadFinish(WebView webView);
		void onProgressChanged(WebView webView, int newProgress);
		void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
		void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	}
	public interface TitleListener{
		void onReceivedTitle(MfwWebView webView, String title);
	}
}
