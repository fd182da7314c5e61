/*
 * Single sink for all plug-in results, fed by PluginBridge.sendResult.
 */
package com.lt.plugin;

/**
 * Receives a plug-in's results. keep tells that the callback stays alive for more results.
 */
public interface PluginCallback {
    void onResult(int code, String data, boolean keep);
}
