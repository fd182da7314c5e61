/*
 * A full-screen player screen started from intent extras, in the form VideoPlayerView sends on
 * action 8. It builds an AliyunVodPlayerView as its whole content.
 */
package com.lt.plugin.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.plugin.PluginActivity;

/**
 * Plays v_url full screen (landscape when v_fullscreen), titled v_title and themed by v_theme, and
 * starts by itself when v_autoplay. Both flags are true when absent.
 */
public class VideoAliActivity extends PluginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to true, so a launch that omits the extra, as VideoPlayerView's launch does, is
        // forced into landscape.
        if (intent.getBooleanExtra("v_fullscreen", true))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        AliyunVodPlayerView player = new AliyunVodPlayerView(this);
        // toTheme maps a missing or unknown name to Blue.
        player.setTheme(VideoPlayerView.toTheme(intent.getStringExtra("v_theme")));
        player.setTitle(intent.getStringExtra("v_title"));
        player.setCoverUri(intent.getStringExtra("v_cover"));
        player.setSource(intent.getStringExtra("v_url"));
        setContentView(player);
        if (intent.getBooleanExtra("v_autoplay", true))
            player.start();
    }
}
