package com.lt.plugin;

/**
 * Marks a plug-in whose public (JSONObject, PluginActivity, PluginCallback) methods the page calls.
 */
public interface PluginModule {
}
