/*
 * Routes the page's plugin calls through a static map from name to module, filled by App.onCreate;
 * a module is looked up by name and its method is invoked by reflection. The photo viewer and the
 * share handler are held apart from the map as single instances. Every failure path ends in
 * sendResult, so the callback always gets an answer. On success the invoked plug-in method is the
 * one that answers, and the bridge sends nothing itself.
 */
package com.lt.plugin;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the plug-ins the app registers and hands the page's calls to them. Every result goes back
 * through the send methods, which all end in PluginCallback.onResult.
 */
public final class PluginBridge {
    /**
     * Keys are the plugin names the page uses; values can be any object, and a fitting method is
     * looked up by reflection on each call rather than through a shared type.
     */
    private static final Map<String, Object> modules = new HashMap<>();
    private static ShareHandler shareHandler = null;
    private static PhotoViewPlugin photoViewPlugin = null;
    private static PluginInitializer initializer = null;

    public static void register(String name, Object module) {
        modules.put(name, module);
    }

    public static void setShareHandler(ShareHandler handler) {
        shareHandler = handler;
    }

    public static ShareHandler getShareHandler() {
        return shareHandler;
    }

    public static void setPhotoViewPlugin(PhotoViewPlugin plugin) {
        photoViewPlugin = plugin;
    }

    public static PluginInitializer getInitializer() {
        return initializer;
    }

    /**
     * Offers a navigation of the page to each registered UrlHandler; true when one took it.
     */
    public static boolean handleUrl(Context context, String url) {
        // Handlers are asked in HashMap iteration order, so when two handlers would both claim a
        // url, which one gets it is not fixed.
        for (Object module : modules.values()) {
            if (module instanceof UrlHandler && ((UrlHandler) module).handleUrl(context, url))
                return true;
        }
        return false;
    }

    /**
     * Calls the public (JSONObject, PluginActivity, PluginCallback) method of the plug-in
     * registered under plugin. "photoview" / "showPhotos" opens the PhotoViewPlugin with the
     * arguments as its PhotoOption.
     */
    public static void call(PluginActivity activity, String plugin, String method, String args, PluginCallback callback) {
        try {
            // The arguments are parsed even on the photoview path, so malformed args fail there
            // too and reach the page as -1 with the exception's text from the last catch.
            JSONObject arguments = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
            // This pair is checked before the map, so it reaches the photo viewer even if a module
            // is registered under the name photoview.
            if (photoViewPlugin != null && "photoview".equals(plugin) && "showPhotos".equals(method)) {
                photoViewPlugin.showPhotos(activity, PluginUtils.fromJson(args, PhotoViewPlugin.PhotoOption.class));
                // Answers 0 and "true" as soon as showPhotos returns, not when the viewer closes.
                send(true, callback);
                return;
            }
            Object module = modules.get(plugin);
            if (module == null) {
                send(-1, "unknown plugin: " + plugin, callback);
                return;
            }
            // Only a public method with exactly these parameter types matches, and the plug-in's
            // method is then the one that answers the callback.
            module.getClass().getMethod(method, JSONObject.class, PluginActivity.class, PluginCallback.class)
                    .invoke(module, arguments, activity, callback);
        } catch (NoSuchMethodException e) {
            // Example: plugin video with method nope answers -1 and "unknown method: video.nope".
            send(-1, "unknown method: " + plugin + "." + method, callback);
        } catch (InvocationTargetException e) {
            // Unwraps the exception thrown inside the plug-in method, so the page sees that
            // exception's text rather than the reflection wrapper.
            send(-1, String.valueOf(e.getCause()), callback);
        } catch (Exception e) {
            send(-1, String.valueOf(e), callback);
        }
    }

    public static void send(boolean stat, PluginCallback callback) {
        // Booleans travel as the strings "true" or "false" with code 0.
        sendResult(0, String.valueOf(stat), callback, false);
    }

    public static void send(String data, PluginCallback callback) {
        sendResult(0, data, callback, false);
    }

    public static void send(int code, String msg, PluginCallback callback) {
        sendResult(code, msg, callback, false);
    }

    public static void sendSupported(boolean supported, PluginCallback callback) {
        send(supported, callback);
    }

    public static void sendUserInfo(int code, String userId, PluginCallback callback, boolean keep) {
        sendResult(code, userId, callback, keep);
    }

    public static void sendResult(int code, String data, PluginCallback callback, boolean keep) {
        // A null callback drops the result silently; keep is passed through unchanged, so the page
        // can hold its callback or release it.
        if (callback != null)
            callback.onResult(code, data, keep);
    }
}
