/*
 * Activity that loads the stored push link in a full-screen WebView with JavaScript on, sending a
 * URL-load track when pages finish. It reads the same preferences file as APPushDialog. Back
 * reloads the saved configuration, returns to the app's launcher activity, then finishes.
 */
package fr.caldano.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import fr.caldano.APParameters;
import fr.caldano.MileRix;
import fr.caldano.conf.APConfManager;

/**
 * @deprecated
 */
@SuppressLint("SetJavaScriptEnabled")
@Deprecated
public class APPushWebview extends Activity{
	private SharedPreferences appspanelpref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Creation du layout et de la webview
		final LinearLayout LL = new LinearLayout(this);
		LL.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		
		LL.setLayoutParams(LLParams);
		WebView wvSite = new WebView(this);
		wvSite.setLayoutParams(LLParams);
				
		LL.addView(wvSite);
        setContentView(LL);
        
        appspanelpref = getSharedPreferences(MileRix.APPREF, MODE_PRIVATE);
		// Defaults to an empty string here, unlike the "0" marker APPushDialog uses; the dialog
		// opens this screen only when a link is stored.
		final String roneoNotificationUrl = appspanelpref.getString("appush_url", "");
		String msg = appspanelpref.getString("appush_msg", "");
		final String originalPush = appspanelpref.getString("appush_original", "");
		
        WebSettings webSettings = wvSite.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wvSite.setWebViewClient(new WebViewClient() {
        	
        	@Override
        	public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) { 
        		// Cancelling aborts the load on any certificate error rather than continuing.
        		handler.cancel() ; 
        	} 
        	
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on every finished page, so redirects or links followed inside the view each
				// send another track.
				APPushManager.sendTrackPush(APPushWebview.this, APParameters.ACTION_PUSH_URLOAD, originalPush);
				super.onPageFinished(view, url);
			}
        });
        wvSite.loadUrl(roneoNotificationUrl);
        
        
	}

	@Override
	public void onBackPressed() {
		// Back never steps through the WebView history; it leaves the screen directly.
		if (APConfManager.loadSavedConfig(this)) {
			Class openPushClass = APParameters.getMyActivity();
			if (openPushClass != null) {
				Intent myActivity = new Intent(APPushWebview.this, openPushClass);
				myActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(myActivity);
			}
		}
		finish();
	}
}
