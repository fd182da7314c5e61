/*
 * Opens the photo viewer activity for a set of photos. A null context is ignored, and an option
 * without items only shows a toast; otherwise the option travels as JSON in an intent extra that
 * PhotoViewer reads back under the same key.
 */
package com.lt.plugin.photoview;

import android.content.Context;
import android.content.Intent;

import com.lt.plugin.PhotoViewPlugin;
import com.lt.plugin.PluginUtils;

public class PPhotoView implements PhotoViewPlugin {
    @Override
    public void showPhotos(Context context, PhotoOption option) {
        if (context==null)
            return;
        if (option==null || option.items == null || option.items.size() == 0) {
            PluginUtils.toast(context, "No photo item to show");
            return;
        }
        Intent intent = new Intent(context,PhotoViewer.class);
        intent.putExtra("com.lt.plugin.K_OPTION", PluginUtils.toJson(option));
        context.startActivity(intent);
    }
}
