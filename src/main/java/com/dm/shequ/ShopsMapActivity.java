/*
 * A fragment that shows the shop-list page with an extra query flag in an embedded WebView, under
 * a different fixed heading. onCreateView inflates the layout, binds the fields, and then setView
 * configures the WebView and loads the page. Links open inside the same WebView. The progress bar
 * follows the load and hides at 100.
 */
package com.dm.shequ;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShopsMapActivity extends BaseFragment {

	
	@ViewInject(R.id.projectName)
	private TextView projectName;
	@ViewInject(R.id.webview)
	private WebView webView;
	@ViewInject(R.id.progressBar1)
	private ProgressBar progressBar;
	private Context ctx;
	/**
	 * Differs from the plain shop-list address only by one added query parameter.
	 */
	private String url="http://203.0.113.10:9010/Mobile/ShopList.aspx?RegionGuid=8041A65D-61D6-462D-A629-75BEC999617D&IsZBPT=1";
	
	@Override
	public void init() {
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is not attached here; the fragment returns it to its container.
		View v=inflater.inflate(R.layout.activity_webview, container,false);
		ctx=getActivity();
		// Field binding has to happen before setView, which touches every injected view.
		ViewUtils.inject(this,v);
		setView();
		return v;
	}
	private void setView(){
		projectName.setText("周边配套");
		WebSettings ws=webView.getSettings();
		// JavaScript and DOM storage are enabled so the page's scripts work; access to local files
		// stays off.
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setDefaultZoom(WebSettings.ZoomDensity.FAR); 
		ws.setBuiltInZoomControls(true);		
		ws.setAllowFileAccess(false);
		ws.setBlockNetworkImage(false);
		ws.setBlockNetworkLoads(false);
		ws.setDomStorageEnabled(true);
		webView.setWebViewClient(new webViewClient());
		webView.setWebChromeClient(new chromeClient());
		webView.loadUrl(url);
		
	}
	class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	class chromeClient extends WebChromeClient{
		public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides only at 100 and is shown again with the current value for anything
            // lower.
            if (newProgress == 100){
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            }else{
                progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条  
                progressBar.setProgress(newProgress);//设置进度值    
            }
        }
		@Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);           
        }
	}
}
