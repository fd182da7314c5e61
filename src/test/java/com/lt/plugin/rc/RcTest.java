/*
 * Exercises the rc plug-in over Page.call: init and connect answer codes, the unread count,
 * opening conversation screens, placing calls and asking the page about unknown users. Connection
 * state lives in RongIMClient, whose connect needs an app key and a non-empty token. Screens open
 * by view intents that name no class, so openStarted resolves each one through the package manager
 * before building the activity. Calls are observed through the toasts RongCallKit shows.
 */
package com.lt.plugin.rc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lt.app.Page;
import com.lt.plugin.PluginBridge;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RcTest {

    private static String answer(int code, String data) {
        // Builds the one-off answer a synchronous call returns: callback id "7", the code, the
        // data and a false fourth argument.
        return "ltCallback(\"7\"," + code + ",\"" + data + "\",false)";
    }

    /**
     * Opens the screen the manifest routes the started intent to.
     */
    private static Activity openStarted(Page page, Class<? extends Activity> screen) {
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(screen.getName(), page.activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void connectAnswersItsCodesAndUnreadCountFollowsTheConnection() {
        Page page = new Page();
        // Before init, connect answers code 3 "not init". This is the plug-in's own check, because
        // RongIMClient would report a missing app key instead.
        assertEquals(answer(3, "not init"), page.call("rc", "connect", "{\"token\":\"u1\"}"));
        assertEquals(answer(0, "true"), page.call("rc", "init", "{\"appKey\":\"key\"}"));
        // An empty token makes RongIMClient call onTokenIncorrect, which is answered as code 1.
        assertEquals(answer(1, "incorrect token"), page.call("rc", "connect", "{\"token\":\"\"}"));
        // On success the data is the user id, which RongIMClient takes from the token text, here
        // u1.
        assertEquals(answer(0, "u1"), page.call("rc", "connect", "{\"token\":\"u1\",\"userName\":\"A\"}"));
        RongIMClient.getInstance().setUnreadCount(5);
        // The count set on the client comes back only while connected. After disconnect clears the
        // user id, RongIMClient reports NOT_CONNECTED, and the plug-in answers code 0 with data 0.
        assertEquals(answer(0, "5"), page.call("rc", "unreadMessageCount", "{}"));
        assertEquals(answer(0, "true"), page.call("rc", "disconnect", "{}"));
        assertEquals(answer(0, "0"), page.call("rc", "unreadMessageCount", "{}"));
    }

    @Test
    public void connectWithoutAppKeyAnswersTheErrorCode() {
        Page page = new Page();
        page.call("rc", "init", "{}");
        // init without appKey stores null, so connect fails with NO_APP_KEY. That is answered as
        // code 2 with data value:message, here 1:no app key.
        assertEquals(answer(2, "1:no app key"), page.call("rc", "connect", "{\"token\":\"u1\"}"));
    }

    @Test
    public void startConversationOpensTheScreenTitledFromTheUri() {
        Page page = new Page();
        // A missing targetId toasts and answers false. conversationType 10 is refused as well,
        // answering false and starting nothing.
        assertEquals(answer(0, "false"), page.call("rc", "startConversation", "{\"conversationType\":1}"));
        assertEquals("missing targetId", ShadowToast.getTextOfLatestToast());
        assertEquals(answer(0, "false"), page.call("rc", "startConversation", "{\"targetId\":\"t\",\"conversationType\":10}"));
        assertNull(shadowOf(page.activity).getNextStartedActivity());

        // Type 3 is GROUP by ordinal, which RongIM writes into the URI as "group". The title
        // travels in the URI as a query parameter too.
        assertEquals(answer(0, "true"), page.call("rc", "startConversation",
                "{\"targetId\":\"t\",\"conversationType\":3,\"title\":\"Team\"}"));
        Activity screen = openStarted(page, ConversationActivity.class);
        assertEquals("Team", screen.getTitle().toString());
        assertEquals("group", screen.getIntent().getData().getQueryParameter("type"));
        // The home (up) item finishes the conversation screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listsOpenWithTheirDefaultTitles() {
        Page page = new Page();
        // With flat holding 3 and "x", the list URI carries group=false and private=true, one
        // query parameter per type. The screen falls back to the p_rc_all title.
        assertEquals(answer(0, "true"), page.call("rc", "startConversationList", "{\"flat\":[3,\"x\"]}"));
        Activity list = openStarted(page, ConversationListActivity.class);
        Uri uri = list.getIntent().getData();
        assertEquals("false", uri.getQueryParameter("group"));
        assertEquals("true", uri.getQueryParameter("private"));
        assertEquals(list.getString(R.string.p_rc_all), list.getTitle().toString());

        // conversationType 2 is DISCUSSION by ordinal; its sub-list opens with the default p_rc_x
        // title.
        assertEquals(answer(0, "true"), page.call("rc", "startSubConversationList", "{\"conversationType\":2}"));
        Activity sub = openStarted(page, SubConversationListActivity.class);
        assertEquals(sub.getString(R.string.p_rc_x), sub.getTitle().toString());
    }

    @Test
    public void callsArePlacedWithAndWithoutMembers() {
        Page page = new Page();
        assertEquals(answer(0, "true"), page.call("rc", "startSingleCall", "{\"targetId\":\"t\",\"video\":true}"));
        // "video":true picks CALL_MEDIA_TYPE_VIDEO, and RongCallKit reports the call as a toast.
        assertEquals("CALL_MEDIA_TYPE_VIDEO call to t", ShadowToast.getTextOfLatestToast());
        assertEquals(answer(0, "true"), page.call("rc", "startMultiCall",
                "{\"targetId\":\"g\",\"conversationType\":3,\"userIds\":[\"a\",\"b\"]}"));
        // Without video the media type defaults to audio.
        assertEquals("CALL_MEDIA_TYPE_AUDIO call in group g with [a, b]", ShadowToast.getTextOfLatestToast());
        page.call("rc", "startMultiCall", "{\"targetId\":\"g\",\"conversationType\":3}");
        // Missing userIds become an empty list, printed as [].
        assertEquals("CALL_MEDIA_TYPE_AUDIO call in group g with []", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownUserIsAskedFromThePageUntilAnswered() {
        Page page = new Page();
        final List<String> asked = new ArrayList<>();
        page.call("rc", "init", "{\"appKey\":\"key\"}");
        // PluginBridge.call is used directly so the callback's code, data and keep flag can be
        // recorded each time it fires.
        PluginBridge.call(page.activity, "rc", "setUserInfoListener", "{}",
                (code, data, keep) -> asked.add(code + ":" + data + ":" + keep));
        page.call("rc", "startConversation", "{\"targetId\":\"u9\",\"conversationType\":1}");
        // u9 is not cached, so RongIM's provider lookup reaches the page once, as code 0 with the
        // user id and a true keep flag.
        assertEquals(Arrays.asList("0:u9:true"), asked);
        // setUserInfo answers empty data. The second start asks nothing more, so u9 is found in
        // RongIM's cache by then.
        assertEquals(answer(0, ""), page.call("rc", "setUserInfo", "{\"userId\":\"u9\",\"userName\":\"N\",\"userAvatar\":\"a.png\"}"));
        page.call("rc", "startConversation", "{\"targetId\":\"u9\",\"conversationType\":1}");
        assertEquals(1, asked.size());
    }
}
