/*
 * Second marker type for plug-ins, adding nothing beyond PluginModule.
 */
package com.lt.plugin;

public interface PluginModule2 extends PluginModule {
}
