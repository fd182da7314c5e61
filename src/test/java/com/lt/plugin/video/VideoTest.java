/*
 * Tests the video plug-in. Its web view client sends video URLs to VideoAliActivity, play opens
 * that activity full screen, and addPlayer and the calls after it manage players laid over the
 * page and addressed by view id. Playback state is read from Robolectric's shadow of the VideoView
 * inside AliyunVodPlayerView, so start, pause and stop show up as START, PAUSE and STOP.
 */
package com.lt.plugin.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.VideoView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.lt.app.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static int state(AliyunVodPlayerView player) {
        // Relies on the VideoView being the first child added in AliyunVodPlayerView's
        // constructor.
        return shadowOf((VideoView) player.getChildAt(0)).getCurrentVideoState();
    }

    @Test
    public void videoNavigationsOpenThePlayerAndOthersStayInThePage() {
        Page page = new Page();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // An upper-case .MP4 with a query string still counts as video, as does an rtmp URL. The
        // full URL goes to the player as v_url.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "http://h/a.MP4?x=1"));
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(VideoAliActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://h/a.MP4?x=1", intent.getStringExtra("v_url"));
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "rtmp://h/live"));
        // Returning false leaves ordinary pages to load in the web view.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "http://h/p.html"));
    }

    @Test
    public void playOpensFullScreenAndStartsByDefault() {
        Page page = new Page();
        page.call("video", "play", "{\"url\":\"http://h/v.mp4\",\"title\":\"T\"}");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        // play sets both the fullscreen and autoplay extras when the call gives neither. The
        // activity then requests landscape and starts playback.
        assertTrue(intent.getBooleanExtra("v_fullscreen", false));
        assertTrue(intent.getBooleanExtra("v_autoplay", false));
        VideoAliActivity screen = Robolectric.buildActivity(VideoAliActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The player is the first child of the activity's content frame.
        AliyunVodPlayerView player = (AliyunVodPlayerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("T", player.getTitle());
        assertEquals(ShadowVideoView.START, state(player));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void embeddedPlayersSitOverThePageAndTakeTheirOwnControls() {
        Page page = new Page();
        // Under xhdpi the density is 2, so left 20 becomes x 40, top 10 becomes y 20 and width 100
        // becomes 200, while the negative height becomes MATCH_PARENT.
        String added = page.call("video", "addPlayer", "{\"top\":10,\"left\":20,\"width\":100,\"height\":-5,\"e\":true}");
        // The answer's data is the new view id. Splitting ltCallback("7",0,"<id>",true) on quotes
        // puts it at index 3.
        int first = Integer.parseInt(added.split("\"")[3]);
        assertEquals("ltCallback(\"7\",0,\"" + first + "\",true)", added);
        // A second player with no options gets the next id, first + 1.
        page.call("video", "addPlayer", "{}");
        VideoPlayerView player = page.activity.findViewById(first);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) player.getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(20, params.y);
        assertEquals(200, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        VideoPlayerView other = page.activity.findViewById(first + 1);

        // resource finds its player by the "player" key, sets the source and theme ("red" gives
        // Theme.Red) and answers 1. The other player keeps a null source.
        String answer = page.call("video", "resource", "{\"player\":" + first + ",\"url\":\"http://h/v.mp4\",\"theme\":\"red\"}");
        assertEquals("ltCallback(\"7\",0,\"1\",true)", answer);
        assertEquals("http://h/v.mp4", player.getSource());
        assertEquals(AliyunVodPlayerView.Theme.Red, player.getTheme());
        assertNull(other.getSource());
        // start, pause and stop take the player id under "p", and only that player changes; stop
        // answers 7.
        page.call("video", "start", "{\"p\":" + first + "}");
        assertEquals(ShadowVideoView.START, state(player));
        assertNotEquals(ShadowVideoView.START, state(other));
        page.call("video", "pause", "{\"p\":" + first + "}");
        assertEquals(ShadowVideoView.PAUSE, state(player));
        assertEquals("ltCallback(\"7\",0,\"7\",true)", page.call("video", "stop", "{\"p\":" + first + "}"));
        assertEquals(ShadowVideoView.STOP, state(player));
        // Id 0 names no player, so the stopped player stays as it was.
        page.call("video", "start", "{\"p\":0}");
        assertEquals(ShadowVideoView.STOP, state(player));

        // removePlayer takes the view out of the activity, so its id finds nothing afterwards.
        page.call("video", "removePlayer", "{\"p\":" + first + "}");
        assertNull(page.activity.findViewById(first));
    }
}
