/*
 * Callback type for setting up a plug-in against a PluginActivity.
 */
package com.lt.plugin;

public interface PluginInitializer {
    void initialize(PluginActivity activity);
}
