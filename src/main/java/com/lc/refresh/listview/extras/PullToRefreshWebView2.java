/*
 * Lets the loaded page decide when pulling is allowed. Each readiness check runs a page function
 * through a javascript: URL, and it returns the flag the page last reported through the "ptr"
 * bridge. Because the page answers later, a check returns the previous answer, and that answer is
 * false until the page first replies.
 */
package com.lc.refresh.listview.extras;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lc.refresh.listview.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebView {
	public PullToRefreshWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = super.createRefreshableView(context, attrs);
		// The bridge is exposed to page scripts as ptr, and jsBridge is assigned during view
		// creation.
		webView.addJavascriptInterface(jsBridge = new JsBridge(), "ptr");

		return webView;
	}

	@Override
	public boolean isReadyForPullEnd() {
		getRefreshableView().loadUrl("javascript:isReadyForPullUp();");
		return readyForPullUp.get();
	}

	@Override
	public boolean isReadyForPullStart() {
		getRefreshableView().loadUrl("javascript:isReadyForPullDown();");
		return readyForPullDown.get();
	}

	public final class JsBridge {

		// The page answers isReadyForPullUp()/isReadyForPullDown() through these.
		@JavascriptInterface
		public void isReadyForPullUpResponse(boolean response) {
			readyForPullUp.set(response);
		}

		@JavascriptInterface
		public void isReadyForPullDownResponse(boolean response) {
			readyForPullDown.set(response);
		}
	}

	public JsBridge jsBridge;
	/**
	 * Atomic because the page calls bridge methods on a WebView background thread while the checks
	 * read on the UI thread.
	 */
	public final AtomicBoolean readyForPullDown = new AtomicBoolean(false);
	public final AtomicBoolean readyForPullUp = new AtomicBoolean(false);
}
