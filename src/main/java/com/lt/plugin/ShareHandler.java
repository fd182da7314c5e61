/*
 * Receives a PluginActivity, text and a list of image URL strings to share.
 */
package com.lt.plugin;

import java.util.List;

public interface ShareHandler {
    void share(PluginActivity activity, String text, List<String> imgUrls);
}
