/*
 * Contract for the viewer that PluginBridge opens on photoview/showPhotos, using the option object
 * Gson builds from the page's arguments.
 */
package com.lt.plugin;

import android.content.Context;

import java.util.List;
import java.util.Map;

public interface PhotoViewPlugin {
    void showPhotos(Context context, PhotoOption option);

    /**
     * Read from the page's JSON arguments.
     */
    class PhotoOption {
        public List<PhotoItem> items;
        public int orientation;
        public boolean canDownload;
        public boolean canShare;
        public int startIndex;
        public String shareTarget;
        public Map<Integer, Boolean> switches;

        /**
         * A missing map or a missing key falls back to defValue, so the page only needs to send
         * the switches it wants to change.
         */
        public boolean onSwitch(int key, boolean defValue) {
            Boolean value = switches != null ? switches.get(key) : null;
            return value != null ? value : defValue;
        }
    }

    class PhotoItem {
        public String url;
        public String text;
    }
}
