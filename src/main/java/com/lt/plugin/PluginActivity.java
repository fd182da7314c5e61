/*
 * Gives plug-ins a base activity with fixed answers for switches and version checks. It also
 * provides an overlay, created on first use, where plug-in views are added and later removed by
 * id.
 */
package com.lt.plugin;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * Base of the screens that plug-ins run in: switches, the plug-in version check and the layer of
 * plug-in views over the content.
 */
public class PluginActivity extends AppCompatActivity {
    /**
     * The plug-in level this code is written for.
     */
    public static final int PLUGIN_VERSION = 23;

    /**
     * Created on the first addPluginView and added once with addContentView, so it lies above the
     * layout given to setContentView; null until then.
     */
    private AbsoluteLayout pluginLayer = null;

    /**
     * This app sets no switches, so every key answers its default.
     */
    public boolean onSwitch(int key, boolean defValue) {
        return defValue;
    }

    /**
     * True when PLUGIN_VERSION is at least min, or with orHigher false, exactly min.
     */
    public boolean checkVersion(int min, boolean orHigher) {
        // Example: checkVersion(20, true) is true because 23 >= 20, while checkVersion(20, false)
        // is false.
        return orHigher ? PLUGIN_VERSION >= min : PLUGIN_VERSION == min;
    }

    /**
     * Puts the view over the content in an AbsoluteLayout, so AbsoluteLayout.LayoutParams' x and y
     * place it.
     */
    public void addPluginView(View view, ViewGroup.LayoutParams layoutParams) {
        if (pluginLayer == null) {
            pluginLayer = new AbsoluteLayout(this);
            addContentView(pluginLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pluginLayer.addView(view, layoutParams);
    }

    public void removePluginView(int id) {
        // Before any plug-in view has been added there is no layer, and an unknown id finds
        // nothing; in both cases nothing happens.
        View view = pluginLayer != null ? pluginLayer.findViewById(id) : null;
        if (view != null)
            pluginLayer.removeView(view);
    }
}
