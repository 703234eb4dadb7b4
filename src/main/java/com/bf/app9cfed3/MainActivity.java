/*
 * Entry activity. It publishes itself through two weak references, hosts the page in a
 * JavaScript-enabled WebView, and exposes itself to the page as "plugin". It then forwards the
 * page's calls and every lifecycle and permission callback to one BackgroundGeoPlugin.
 */
package com.bf.app9cfed3;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.geolocation.BackgroundGeoPlugin;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.Plugin;

import root.RootHolder;

/**
 * The app's start: a WebView for the page, and the geolocation plugin that the page calls through
 * the "plugin" interface.
 */
public class MainActivity extends Activity {
    public WebView webView;
    public BackgroundGeoPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the plugin is built. Plugin.sendResult and Permissions read this
        // reference, and being weak it doesn't keep a destroyed activity alive.
        Plugin.activityRef = new WeakReference<>(this);
        RootHolder.rootActivityRef = new WeakReference<>(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach only the @JavascriptInterface methods, here execute, as
        // plugin.execute(...).
        webView.addJavascriptInterface(this, "plugin");
        setContentView(webView);
        plugin = new BackgroundGeoPlugin();
    }

    /**
     * The page's call: the action, its callback id and its arguments as a JSON object.
     */
    @JavascriptInterface
    public void execute(String action, String callbackId, String args) throws JSONException {
        // Malformed args throw JSONException here, before the plugin sees the call.
        plugin.execute(action, callbackId, new JSONObject(args));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle callback runs super first and then the plugin, except onDestroy.
        plugin.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        plugin.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        plugin.onStop();
    }

    @Override
    protected void onDestroy() {
        // The plugin cleans up before super.onDestroy, while the activity is not yet destroyed.
        plugin.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to requests made through Permissions.requestPermissions arrive here and go on to
        // the plugin.
        plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
