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

import java.net.URISyntaxException;

import net.solrator.www.R;

class MainActivity$MyWebChromeClient$7 extends WebViewClient {
	public final MainActivity.MyWebChromeClient this$1;
	public boolean loading = true;

	public MainActivity$MyWebChromeClient$7(MainActivity.MyWebChromeClient this$1) {
		this.this$1 = this$1;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// intent: and non-http URLs are handed to other apps
		if (url.toLowerCase().startsWith("intent:") || !url.toLowerCase().startsWith("http")) {
			Intent intent = null;
			try {
				intent = Intent.parseUri(url, 0);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				this.this$1.mainActivity.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException | URISyntaxException e) {
				if (intent != null) {
					String fallbackUrl = intent.getStringExtra("browser_fallback_url");
					// only a web page is loaded here: the page reaches the app's own interface
					if (fallbackUrl != null && URLUtil.isNetworkUrl(fallbackUrl)) {
						view.loadUrl(fallbackUrl);
						return true;
					}
					String packagename = intent.getPackage();
					if (packagename != null) {
						try {
							this.this$1.mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packagename)));
							return true;
						} catch (ActivityNotFoundException e2) {
						}
					}
				}
				return false;
			}
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.loading = true;
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			public void run() {
				if (MainActivity$MyWebChromeClient$7.this.loading) {
					MainActivity mainActivity = MainActivity$MyWebChromeClient$7.this.this$1.mainActivity;
					mainActivity.utility.showToast(MainActivity$MyWebChromeClient$7.this.this$1.mainActivity.hostActivity.getString(R.string.webloadingTimeout), 1);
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
