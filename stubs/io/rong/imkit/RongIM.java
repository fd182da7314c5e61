/*
 * Stand-in for RongIM's UI kit (an IM service, not served here). Its screens are the app's own:
 * they open by ACTION_VIEW intents on rong://<package>/<screen> URIs, routed by the manifest, and
 * the stand-in names no activity class.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider = null;

    private final Map<String, UserInfo> userCache = new HashMap<>();
    private UserInfo currentUserInfo = null;
    private boolean messageAttachedUserInfo = false;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * enablePush is ignored here, whereas RongIM uses it to turn push on or off. Only the app key
     * is passed on.
     */
    public static void init(Context context, String appKey, boolean enablePush) {
        RongIMClient.init(context, appKey);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored here: users the provider returns are always kept in
        // userCache, whereas RongIM caches them only when the flag is true.
        userInfoProvider = provider;
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userCache.put(userInfo.getUserId(), userInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    /**
     * Asks the provider for a target that isn't in the user cache, then opens the conversation.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (userInfoProvider != null && !userCache.containsKey(targetId)) {
            UserInfo userInfo = userInfoProvider.getUserInfo(targetId);
            if (userInfo != null)
                userCache.put(targetId, userInfo);
        }
        start(context, screen(context, "conversation").appendQueryParameter("type", type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title));
    }

    /**
     * Each type's flag goes along as a query parameter of its name.
     */
    public void startConversationList(Context context, Map<String, Boolean> supportedTypes) {
        Uri.Builder uri = screen(context, "conversationlist");
        for (Map.Entry<String, Boolean> entry : supportedTypes.entrySet())
            uri.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        start(context, uri);
    }

    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        start(context, screen(context, "subconversationlist").appendQueryParameter("type", type.getName()));
    }

    private static Uri.Builder screen(Context context, String name) {
        return new Uri.Builder().scheme("rong").authority(context.getPackageName()).appendPath(name);
    }

    private static void start(Context context, Uri.Builder uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }
}
