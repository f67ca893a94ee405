/*
 * Shows the page named by the "link" intent extra in a JavaScript-enabled WebView, with a progress
 * bar until loading finishes. The WebViewClient swaps to a retry panel when a load fails and
 * records the failing URL. The retry button clears the error flag and reloads that URL.
 */
package com.zalrilor.apps.healthcare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BrowserScreen extends Activity {
	String log_txt = "SLifeStyle";
	String link;
	WebView wb;
	ProgressBar pro_bar;
	TextView prgrssBrTxt;
	LinearLayout try_lay;
	Button try_again_btn;
	/**
	 * Set on a load error so that the onPageFinished call that still follows does not reveal the
	 * WebView over the retry panel; only the retry button clears it.
	 */
	boolean error_received = false;
	/**
	 * Holds the URL that last failed; it stays empty until onReceivedError fires.
	 */
	String reload_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_screen);
		
		try_lay = (LinearLayout) findViewById(R.id.try_lay);
		wb = (WebView) findViewById(R.id.webView1);
		try_again_btn = (Button) findViewById(R.id.try_again_btn);
		pro_bar = (ProgressBar) findViewById(R.id.progressBar1);
		prgrssBrTxt = (TextView)findViewById(R.id.prgrssBarTxt);
		error_received = false;
		reload_url = new String();

		link = getIntent().getStringExtra("link");
		wb.getSettings().setJavaScriptEnabled(true);
		wb.loadUrl(link);

		wb.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				reload_url = failingUrl;
				error_received = true;
				try_lay.setVisibility(View.VISIBLE);
				pro_bar.setVisibility(View.GONE);
				prgrssBrTxt.setVisibility(View.GONE);
				wb.setVisibility(View.GONE);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!error_received) {
					pro_bar.setVisibility(View.GONE);
					prgrssBrTxt.setVisibility(View.GONE);
					wb.setVisibility(View.VISIBLE);
					try_lay.setVisibility(View.GONE);
				}

			}

		});

		try_again_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared before reloading so that a successful retry can reveal the page in
				// onPageFinished.
				error_received = false;
				wb.loadUrl(reload_url);
				try_lay.setVisibility(View.GONE);
				pro_bar.setVisibility(View.VISIBLE);
				wb.setVisibility(View.GONE);
			}
		});
	}

}
