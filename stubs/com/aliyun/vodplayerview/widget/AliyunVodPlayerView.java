/*
 * Stand-in for the Aliyun player view (a video renderer, not served here): hands playing on to
 * Android's own VideoView, shows the title over it and keeps its theme and cover.
 */
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class AliyunVodPlayerView extends FrameLayout {
    /**
     * The skin.
     */
    public enum Theme {Blue, Green, Orange, Red}

    private final VideoView videoView;
    private final TextView titleView;
    private Theme theme = Theme.Blue;
    private String coverUri;
    private String source;

    public AliyunVodPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Only stored here, whereas the Aliyun view recolours its controls with the theme.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * Only kept for getCoverUri, whereas the Aliyun view shows the cover image before playing.
     */
    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setSource(String url) {
        source = url;
        if (url != null)
            videoView.setVideoURI(Uri.parse(url));
    }

    public String getSource() {
        return source;
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stop() {
        videoView.stopPlayback();
    }
}
