/*
 * Fills PluginBridge's registry with the plug-ins and the share and photo handlers when the
 * process starts, keeps a static reference to itself, and loads the page config for MainActivity.
 * getInstance, getPreferences and requestConfig all depend on onCreate having run first, because
 * instance is set there. requestConfig reads the asset on the calling thread but always delivers
 * the result through a Runnable posted to the main looper.
 */
package com.lt.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lt.app.model.AppConfig;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.photoview.PPhotoView;
import com.lt.plugin.rc.Rc;
import com.lt.plugin.sensor_accelerometer.SensorAccelerometer;
import com.lt.plugin.shareimages.PShareImages;
import com.lt.plugin.video.Video;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The application: registers the plug-ins at its start and serves the config.
 */
public class App extends Application {
    /**
     * Set once in onCreate, and null before the Application is created.
     */
    private static App instance;

    public interface GuideListener {
        void onGuideLoaded(AppConfig config);
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // These names are the plugin strings the page passes to ltBridge.call; registering the
        // same name again replaces the earlier module, since the registry is a map put.
        PluginBridge.register("rc", new Rc());
        PluginBridge.register("sensor_accelerometer", new SensorAccelerometer());
        PluginBridge.register("video", new Video());
        PluginBridge.setShareHandler(new PShareImages());
        PluginBridge.setPhotoViewPlugin(new PPhotoView());
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /**
     * Reads assets/config.json and hands it to the listener later, on the main thread; null when
     * it can't be read.
     */
    public static void requestConfig(final GuideListener listener) {
        AppConfig config = null;
        try (InputStream in = instance.getAssets().open("config.json")) {
            // With the \A delimiter, next() returns the whole stream as one token; a read failure
            // is caught below, and unparsable JSON comes back as null from fromJson, so either way
            // config stays null.
            config = PluginUtils.fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), AppConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AppConfig result = config;
        // The result is posted rather than called directly, so the listener always runs after
        // requestConfig has returned, even when requestConfig is called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGuideLoaded(result);
            }
        });
    }
}
