/*
 * An AliyunVodPlayerView that takes commands by broadcast rather than by direct calls. While
 * attached, each instance listens for v_action_xplayer and acts only on intents whose v_player_id
 * equals its own view id. The receiver follows the window attach cycle, so a detached player gets
 * no commands. setCallback must have been called before a command arrives for its result to reach
 * the page.
 */
package com.lt.plugin.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginCallback;

/**
 * The embedded player that Video.addPlayer puts over the page. While attached it carries out the
 * "v_action_xplayer" broadcasts sent to its view id, and reports each to a kept callback.
 */
public class VideoPlayerView extends AliyunVodPlayerView {
    /**
     * Receives the result of every handled action; while it is null, sendResult drops the results.
     */
    private PluginCallback callback = null;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of 0 is compared with getId(), so an intent without this extra reaches
            // only a player whose id is 0.
            if (intent.getIntExtra("v_player_id", 0) != getId())
                return;
            int action = intent.getIntExtra("v_action", 0);
            switch (action) {
                case 1:
                    setSource(intent.getStringExtra("v_url"));
                    setTitle(intent.getStringExtra("v_title"));
                    setCoverUri(intent.getStringExtra("v_cover"));
                    // The theme changes only when one is given, while source, title and cover are
                    // always set from the extras, even when those are absent.
                    if (!TextUtils.isEmpty(intent.getStringExtra("v_theme")))
                        setTheme(toTheme(intent.getStringExtra("v_theme")));
                    break;
                case 5:
                    start();
                    break;
                case 6:
                    pause();
                    break;
                case 7:
                    stop();
                    break;
                case 8:
                    // Started from the receiver's context, handing over source, title, cover and
                    // the theme as its lowercase enum name, which toTheme maps back to the same
                    // theme.
                    context.startActivity(new Intent(context, VideoAliActivity.class)
                            .putExtra("v_url", getSource()).putExtra("v_title", getTitle())
                            .putExtra("v_cover", getCoverUri()).putExtra("v_theme", getTheme().name().toLowerCase()));
                    break;
                default:
                    // Unknown actions return before the report, so the page hears only about
                    // actions this player carried out.
                    return;
            }
            // keep true holds the page's callback open for later actions; the data is the action
            // number as a string, for example "5" after start.
            PluginBridge.sendResult(0, String.valueOf(action), callback, true);
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
    }

    public void setCallback(PluginCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(receiver, new IntentFilter("v_action_xplayer"));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Every attach registers and every detach unregisters, so the two calls stay paired when
        // the view is attached again.
        getContext().unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }

    /**
     * The skin by the names Video.addPlayer takes; anything else is Blue.
     */
    static AliyunVodPlayerView.Theme toTheme(String name) {
        if ("green".equals(name))
            return AliyunVodPlayerView.Theme.Green;
        if ("orange".equals(name))
            return AliyunVodPlayerView.Theme.Orange;
        if ("red".equals(name))
            return AliyunVodPlayerView.Theme.Red;
        return AliyunVodPlayerView.Theme.Blue;
    }
}
