/*
 * Stand-in for the Aliyun player SDK (a video renderer, not served here). Playing goes through
 * Android's own VideoView in the AliyunVodPlayerView stand-in, so init has nothing to set up.
 */
package com.alivc.player;

import android.content.Context;

public class AliVcMediaPlayer {
    public static void init(Context context) {
    }
}
