package com.lt.plugin;

import android.content.Context;

/**
 * Gets the page's navigations first. Returning true keeps the page where it is.
 */
public interface UrlHandler {
    boolean handleUrl(Context context, String url);
}
