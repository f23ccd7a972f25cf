/*
 * WebView client that sends non-web links to other apps and warns when a page is slow to load. For
 * intent: and other non-http schemes, the URL is parsed into an Intent and launched. If that
 * fails, it falls back to a network fallback URL or a market link for the intent's package. The
 * loading flag is set in onPageStarted and cleared in onPageFinished, and a timer reads it 10
 * seconds after each start to decide on a timeout toast.
 */
package net.solrator.www.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URISyntaxException;

import net.solrator.www.R;

class MainActivity$MyWebChromeClient$7 extends WebViewClient {
	public final MainActivity.MyWebChromeClient chromeClient;
	/**
	 * Starts true; written by the page callbacks and read by the delayed check, all on the same
	 * looper.
	 */
	public boolean loading = true;

	public MainActivity$MyWebChromeClient$7(MainActivity.MyWebChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// intent: and non-http URLs are handed to other apps
		if (url.toLowerCase().startsWith("intent:") || !url.toLowerCase().startsWith("http")) {
			Intent intent = null;
			try {
				intent = Intent.parseUri(url, 0);
				// Adding the browsable category and clearing component and selector restricts the
				// launch to activities that accept browser links.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				this.chromeClient.mainActivity.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException | URISyntaxException e) {
				// intent is null when parseUri itself threw, so there is no fallback, and
				// returning false lets the WebView try the URL.
				if (intent != null) {
					String fallbackUrl = intent.getStringExtra("browser_fallback_url");
					// only a web page is loaded here: the page reaches the app's own interface
					if (fallbackUrl != null && URLUtil.isNetworkUrl(fallbackUrl)) {
						view.loadUrl(fallbackUrl);
						return true;
					}
					String packageName = intent.getPackage();
					if (packageName != null) {
						try {
							this.chromeClient.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
							return true;
						} catch (ActivityNotFoundException e2) {
						}
					}
				}
				return false;
			}
		} else {
			// Any URL starting with http, including https, keeps the default handling.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.loading = true;
		// Each page start posts its own check, and an older check still reads the current flag: a
		// page that starts at 0 s and finishes at 4 s, followed by one starting at 6 s, makes the
		// 10 s check see true.
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			public void run() {
				if (loading) {
					chromeClient.mainActivity.utility.showToast(chromeClient.mainActivity.hostActivity.getString(R.string.webloadingTimeout), Toast.LENGTH_LONG);
				}
			}
		}, 10000);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.loading = false;
	}
}
