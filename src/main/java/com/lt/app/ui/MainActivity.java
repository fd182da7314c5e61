/*
 * Hosts the page in a WebView and sends its ltBridge calls and navigations to PluginBridge. HTML5
 * full-screen views are shown in a FullscreenDialog. Once App.requestConfig delivers the config,
 * the screen loads the config's url and decides whether to show the guide. The guide lives as a
 * fragment in the R.id.guide container, so whether it is showing can be read back from the
 * fragment manager after a restore.
 */
package com.lt.app.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.gamnc.app.R;

import com.lt.app.App;
import com.lt.app.model.AppConfig;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.ResultCallback;

import org.json.JSONObject;

/**
 * The launcher: holds the page in a WebView, hands its plug-in calls to PluginBridge and shows the
 * guide over it while the config's guide version is newer than the one shown.
 */
public class MainActivity extends PluginActivity {
    private WebView webView;
    /**
     * Non-null only while a custom view is on screen; the dialog's close callback clears it, and
     * onHideCustomView checks it.
     */
    private FullscreenDialog fullscreenDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "ltBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When a UrlHandler plug-in returns true, the WebView stays on its current page;
                // false lets the WebView load the url itself.
                return PluginBridge.handleUrl(MainActivity.this, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                // The callback passed below clears the field and tells the WebView the view is
                // hidden; onHideCustomView only dismisses the dialog and relies on this callback
                // for the rest.
                fullscreenDialog = new FullscreenDialog();
                fullscreenDialog.showFullscreen(getSupportFragmentManager(), view, new ResultCallback<DialogFragment>() {
                    @Override
                    public void onResult(DialogFragment dialog) {
                        fullscreenDialog = null;
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                // The dialog is already gone, or was never shown, when the field is null, so there
                // is nothing to dismiss.
                if (fullscreenDialog != null)
                    fullscreenDialog.dismiss();
            }
        });
        // A guide restored from saved state has lost its start button and listener: show it anew.
        if (getSupportFragmentManager().findFragmentById(R.id.guide) != null)
            showGuide();
        App.requestConfig(new App.GuideListener() {
            @Override
            public void onGuideLoaded(AppConfig config) {
                if (config == null)
                    return;
                webView.loadUrl(config.url);
                // Example: with nothing stored (default 0) and verCode 1, the guide is shown; with
                // 1 stored and verCode 1, it is skipped, while the url is still loaded either way.
                if (config.guide != null && config.guide.verCode > App.getInstance().getPreferences().getInt("k_guide_ver", 0))
                    showGuide();
            }
        });
    }

    private void showGuide() {
        // A new fragment is made each time, so replace() swaps out any restored guide in
        // R.id.guide instead of stacking a second one on top.
        final GuideFragment guide = GuideFragment.newInstance(true);
        guide.setStartClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss does not throw when the click comes after the activity's
                // state has been saved.
                getSupportFragmentManager().beginTransaction().remove(guide).commitAllowingStateLoss();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.guide, guide).commitAllowingStateLoss();
    }

    /**
     * The page's bridge object. A call runs on the UI thread, and each of its results goes back to
     * the page as ltCallback(callbackId, code, data, keep).
     */
    public class Bridge {
        @JavascriptInterface
        public void call(final String plugin, final String method, final String args, final String callbackId) {
            // JavascriptInterface methods run on a WebView background thread; moving the work to
            // the UI thread lets plug-ins touch views and the WebView.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PluginBridge.call(MainActivity.this, plugin, method, args, new PluginCallback() {
                        @Override
                        public void onResult(int code, String data, boolean keep) {
                            // quote turns the id and the data into JavaScript string literals, so
                            // quotes or newlines in them cannot break the call; code and keep go
                            // in as a bare number and a bare boolean. Example: id 7 and send(true)
                            // give ltCallback("7",0,"true",false).
                            webView.evaluateJavascript("ltCallback(" + JSONObject.quote(callbackId) + "," + code + ","
                                    + JSONObject.quote(data) + "," + keep + ")", null);
                        }
                    });
                }
            });
        }
    }
}
