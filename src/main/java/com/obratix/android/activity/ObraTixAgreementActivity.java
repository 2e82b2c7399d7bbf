/*
 * Shows a local HTML page from the app's assets in a WebView, under a title bar with a back
 * button. initWebView configures the WebView settings before the clients are attached and the page
 * is loaded. Progress callbacks toggle a loading overlay and set the title from the page. Load
 * errors open a dialog, and clicked links load in the same WebView.
 */
package com.obratix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.utils.DialogUtil;
import com.obratix.android.utils.R;

public class ObraTixAgreementActivity extends Activity
{

	private WebView wv;
	private Context mContext;
	private TextView tv;
	private ImageButton ib;
	private Animation load;
	private LinearLayout linearLayoutLoad;
	/**
	 * Page bundled in the APK's assets folder, so loading it needs no network.
	 */
	private static final String url="file:///android_asset/service.html"; 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obratix_activity_agreement);
		mContext = this;

		wv = (WebView)findViewById(R.id.obratix_agreement_webView);
		tv = (TextView)findViewById(R.id.obratix_agreement_titler_title);
		ib = (ImageButton)findViewById(R.id.obratix_id_buttonBack);
		linearLayoutLoad =  (LinearLayout)findViewById(R.id.obratix_linearLayoutLoad);  
		load=AnimationUtils.loadAnimation(mContext, R.anim.obratix_loading);

		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Settings are applied before loadUrl so that JavaScript, zoom and font size take effect
		// on the first load.
		initWebView();

		wv.setWebChromeClient(new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView view, int newProgress)
					{
						// Activity.setProgress works on a 0–10000 scale, so the WebView's 0–100
						// value is multiplied by 100; for example, 50 becomes 5000.
						setProgress(newProgress * 100);
						
						// At 100% the overlay is hidden and the title bar shows the page title.
						// Every lower value shows the overlay and restarts the loading animation,
						// which runs on the WebView itself.
						if (newProgress == 100)
						{
							linearLayoutLoad.setVisibility(View.GONE);
							tv.setText(wv.getTitle());
						}
						else
						{
							linearLayoutLoad.setVisibility(View.VISIBLE);
							wv.startAnimation(load);
						}
					}
				});

		// 利用WebViewClient判断HTTP异常
		wv.setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
					{
							// mContext is this activity, so the cast holds.
							DialogUtil.showDialog((Activity) mContext, "网络错误", description, R.drawable.obratix_icon_info);
					}
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,String url)
					{
						// Loading the URL here and returning true keeps every navigation inside
						// this WebView instead of handing it to another app.
						view.loadUrl(url);
						return true;
					}
				});
		
		wv.loadUrl(url);  

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView()
	{

		wv.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wv.getSettings();
	    webSettings.setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
	    webSettings.setLoadsImagesAutomatically(true);
	    
	    // Screen density picks both the zoom level and the font size; densities not listed keep
	    // MEDIUM zoom and font 16. For example, DENSITY_LOW gives CLOSE zoom and font 20, while
	    // DENSITY_XHIGH gives MEDIUM zoom and font 16.
	    int defaultDensity = getResources().getDisplayMetrics().densityDpi;
	    /* 设置缩放到适合的大小 */
	    WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
	    switch (defaultDensity) {
	    case DisplayMetrics.DENSITY_LOW:
	    	zoomDensity = WebSettings.ZoomDensity.CLOSE;
	        break;
	    case DisplayMetrics.DENSITY_MEDIUM:
	    	zoomDensity = WebSettings.ZoomDensity.MEDIUM;
	        break;
	    case DisplayMetrics.DENSITY_HIGH:
	    	zoomDensity = WebSettings.ZoomDensity.FAR;
	        break;
	    }
 
	    /* 默认的缩放系数 */
	    webSettings.setDefaultZoom(zoomDensity);
 
	    /* 设置WebView的字体 */
	    final int DEFAULTFONTSIZE = 16;
	    int defaultFontSize = DEFAULTFONTSIZE;
	    switch (defaultDensity) {
	    case DisplayMetrics.DENSITY_LOW:
	    	defaultFontSize = 20;
	        break;
	    case DisplayMetrics.DENSITY_MEDIUM:
	    	defaultFontSize = 20;
	        break;
	    case DisplayMetrics.DENSITY_HIGH:
	    	defaultFontSize = 16;
	        break;
	    case DisplayMetrics.DENSITY_XHIGH:
	    	defaultFontSize = 16;
	        break;
	    }
	    webSettings.setDefaultFontSize(defaultFontSize);
	    
	    
	    // Lets page scripts use localStorage and sessionStorage.
	    webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.OFF); 
		/* 设置WebView的编码 */
		webSettings.setDefaultTextEncodingName("utf-8");
 
		/* 设置WebView其他属性 */
		wv.setLongClickable(true);
		wv.setScrollbarFadingEnabled(true);
		wv.setDrawingCacheEnabled(true);
		wv.requestFocus();
		// Scrollbars overlay the content area instead of reducing it, and the horizontal scrollbar
		// is hidden.
		wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wv.setHorizontalScrollBarEnabled(false);
		
	}

}
