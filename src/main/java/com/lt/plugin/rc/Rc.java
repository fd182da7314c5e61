/*
 * Bridges JSON calls from the plugin layer to the RongCloud IM kit and its call kit. Each public
 * method takes a JSON payload, the calling activity and a callback, and all except
 * setUserInfoListener answer through PluginBridge.send. init must run before connect can succeed
 * or disconnect and logout take effect, which the initialized flag tracks. Numeric conversation
 * types from the payload go through toConversationType. User details flow back in when the kit
 * asks for a user: the provider forwards the id to the registered listener, and the host replies
 * with setUserInfo.
 */
package com.lt.plugin.rc;

import android.net.Uri;
import android.text.TextUtils;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginInitializer;
import com.lt.plugin.PluginModule2;
import com.lt.plugin.PluginUtils;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rc implements PluginModule2 {

    /**
     * Keyed by conversation type name, with one entry for each type toConversationType can return
     * besides NONE. Because it is static, it is shared by every instance and rewritten by each
     * startConversationList call.
     */
    private static Map<String, Boolean> conversationTypeMap = new HashMap<>(11);

    static {
        conversationTypeMap.put(Conversation.ConversationType.PRIVATE.getName(), true);
        conversationTypeMap.put(Conversation.ConversationType.DISCUSSION.getName(), true);
        conversationTypeMap.put(Conversation.ConversationType.GROUP.getName(), true);
        conversationTypeMap.put(Conversation.ConversationType.CHATROOM.getName(), true);
        conversationTypeMap.put(Conversation.ConversationType.CUSTOMER_SERVICE.getName(), true);
        conversationTypeMap.put(Conversation.ConversationType.SYSTEM.getName(), true);
        conversationTypeMap.put(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), true);
        conversationTypeMap.put(Conversation.ConversationType.PUBLIC_SERVICE.getName(), true);
        conversationTypeMap.put(Conversation.ConversationType.PUSH_SERVICE.getName(), true);
        conversationTypeMap.put(Conversation.ConversationType.ENCRYPTED.getName(), true);
        conversationTypeMap.put(Conversation.ConversationType.RTC_ROOM.getName(), true);
    }

    /**
     * Set by the first init call; it gates connect, disconnect and logout.
     */
    private boolean initialized = false;
    /**
     * Callback stored by setUserInfoListener and reused for every user info request; null until
     * then.
     */
    private PluginCallback userInfoListener = null;

    public void unreadMessageCount(JSONObject data, final PluginActivity activity, final PluginCallback callback) {
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // Reports the total unread count as a string, for example "4".
                reportCount((Integer) o);
            }

            public void reportCount(Integer count) {
                PluginBridge.send(count.toString(), callback);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Errors are reported as "0", so the caller cannot tell a failure apart from
                // having no unread messages.
                PluginBridge.send("0", callback);
            }
        });
    }

    public void startConversation(JSONObject data, PluginActivity activity, PluginCallback callback) {

        String targetId = data.optString("targetId");
        if (TextUtils.isEmpty(targetId)) {
            PluginUtils.toast(activity, "missing targetId");
            PluginBridge.send(false, callback);
            return;
        }

        // A missing or non-numeric type becomes 0, which maps to NONE and is rejected below.
        int conversationType = data.optInt("conversationType", 0);
        Conversation.ConversationType type = toConversationType(conversationType);

        if (type.equals(Conversation.ConversationType.NONE)) {
            PluginUtils.toast(activity, "invalid conversationType");
            PluginBridge.send(false, callback);
            return;
        }

        String title = data.optString("title");
        // An absent title is passed as an empty string, since optString returns "" for missing
        // keys.
        RongIM.getInstance().startConversation(activity, type, targetId, title);

        PluginBridge.send(true, callback);
    }

    public void startConversationList(JSONObject data, PluginActivity activity, final PluginCallback callback) {

        // Every type is reset to true first, because the map is static and would otherwise keep
        // false values from an earlier call.
        for (Map.Entry<String, Boolean> tmpItem : conversationTypeMap.entrySet()) {
            tmpItem.setValue(true);
        }

        // Types listed under "flat" are stored as false, and codes that map to NONE are ignored.
        // Example: [1, 3, 99] sets PRIVATE and GROUP to false, skips 99 and leaves the other types
        // true.
        JSONArray types = data.optJSONArray("flat");
        if (types != null && types.length() > 0) {
            int i = 0, conversationType;
            Conversation.ConversationType type;
            while (i < types.length()) {
                conversationType = types.optInt(i, 0);
                type = toConversationType(conversationType);
                if (type != Conversation.ConversationType.NONE) {
                    conversationTypeMap.put(type.getName(), false);
                }
                i++;
            }
        }
        RongIM.getInstance().startConversationList(activity, conversationTypeMap);

        PluginBridge.send(true, callback);
    }

    public void startSubConversationList(JSONObject data, PluginActivity activity, PluginCallback callback) {

        int conversationType = data.optInt("conversationType", 0);
        Conversation.ConversationType type = toConversationType(conversationType);
        if (type.equals(Conversation.ConversationType.NONE)) {
            PluginUtils.toast(activity, "invalid conversationType");
            PluginBridge.send(false, callback);
            return;
        }
        RongIM.getInstance().startSubConversationList(activity, type);

        PluginBridge.send(true, callback);
    }

    public void startSingleCall(JSONObject data, PluginActivity activity, final PluginCallback callback) {

        String targetId = data.optString("targetId");
        if (TextUtils.isEmpty(targetId)) {
            PluginUtils.toast(activity, "missing targetId");
            PluginBridge.send(false, callback);
            return;
        }

        // Defaults to an audio call when "video" is missing.
        boolean video = data.optBoolean("video", false);

        RongCallKit.CallMediaType callMediaType = video ?
                RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO : RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO;

        RongCallKit.startSingleCall(activity, targetId, callMediaType);

        PluginBridge.send(true, callback);
    }

    public void startMultiCall(JSONObject data, PluginActivity activity, final PluginCallback callback) {
        String targetId = data.optString("targetId");
        if (TextUtils.isEmpty(targetId)) {
            PluginUtils.toast(activity, "missing targetId");
            PluginBridge.send(false, callback);
            return;
        }

        int conversationType = data.optInt("conversationType", 0);
        Conversation.ConversationType type = toConversationType(conversationType);

        if (type.equals(Conversation.ConversationType.NONE)) {
            PluginUtils.toast(activity, "invalid conversationType");
            PluginBridge.send(false, callback);
            return;
        }

        // Stays null unless "userIds" is a non-empty array; entries are read as strings.
        ArrayList<String> list = null;
        JSONArray userIds = data.optJSONArray("userIds");
        if (userIds != null && userIds.length() > 0) {
            list = new ArrayList<>(userIds.length());
            int i = 0;
            while (i < userIds.length()) {
                list.add(userIds.optString(i));
                i++;
            }
        }

        boolean video = data.optBoolean("video", false);

        RongCallKit.CallMediaType callMediaType = video ?
                RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO : RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO;

        // Without user ids, the overload that takes no member list is used.
        if (list != null && list.size() > 0) {
            RongCallKit.startMultiCall(activity, type, targetId, callMediaType, list);
        } else {
            RongCallKit.startMultiCall(activity, type, targetId, callMediaType);
        }

        PluginBridge.send(true, callback);
    }

    /**
     * Only the first call sets anything up; later calls skip straight to reporting true.
     */
    public void init(JSONObject data, PluginActivity activity, PluginCallback callback) {
        if (!initialized) {
            // Switch 67, true by default, decides whether the shared plugin initializer runs
            // before the IM kit is set up.
            if (activity.onSwitch(67, true)) {
                PluginInitializer initializer = PluginBridge.getInitializer();
                if (initializer != null)
                    initializer.initialize(activity);
            }
            String appKey = data.optString("appKey");
            boolean enablePush = data.optBoolean("enablePush", false);
            // Missing keys give an empty app key and push disabled.
            RongIM.init(activity.getApplication(), appKey, enablePush);
            initialized = true;

            // The provider never returns user info itself. It returns null and, when a listener is
            // set, forwards the requested id so the host can answer through setUserInfo.
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {
                    if (userInfoListener != null)
                        PluginBridge.sendUserInfo(0, userId, userInfoListener, true);
                    return null;
                }
            }, false);
        }
        PluginBridge.send(true, callback);
    }

    /**
     * Keeps the callback for later user info requests and sends no reply now.
     */
    public void setUserInfoListener(JSONObject data, PluginActivity activity, PluginCallback callback) {
        this.userInfoListener = callback;
    }

    public void setUserInfo(JSONObject data, PluginActivity activity, PluginCallback callback) {
        String userId = data.optString("userId");
        String userName = data.optString("userName");
        String userAvatar = data.optString("userAvatar");
        // Missing fields become empty strings rather than causing a failure.
        UserInfo userInfo = new UserInfo(userId, userName, Uri.parse(userAvatar));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        PluginBridge.send("", callback);
    }

    /**
     * Result codes sent to the callback: 0 with the user id on success, 1 for a rejected token, 2
     * with the kit's error code and message, and 3 when init has not run.
     */
    public void connect(final JSONObject data, PluginActivity activity, final PluginCallback callback) {
        if (!initialized) {
            PluginBridge.send(3, "not init", callback);
            return;
        }
        RongIM.connect(data.optString("token"), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(Object o) {
                reportConnected((String) o);
            }

            @Override
            public void onTokenIncorrect() {
                PluginBridge.send(1, "incorrect token", callback);
            }

            public void reportConnected(String userId) {
                String userName = data.optString("userName");
                String userAvatar = data.optString("userAvatar");
                // Current user info is set only when both name and avatar are non-empty; otherwise
                // it is cleared to null and not attached to outgoing messages.
                UserInfo userInfo = !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userAvatar) ?
                        new UserInfo(userId, userName, Uri.parse(userAvatar)) : null;
                RongIM.getInstance().setCurrentUserInfo(userInfo);
                RongIM.getInstance().setMessageAttachedUserInfo(userInfo != null);
                PluginBridge.send(0, userId, callback);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Falls back to the text "error" when no error code is given.
                PluginBridge.send(2, errorCode != null ?
                        errorCode.getValue() + ":" + errorCode.getMessage() : "error", callback);
            }
        });
    }

    /**
     * Without init nothing is disconnected, yet true is still reported.
     */
    public void disconnect(JSONObject data, PluginActivity activity, PluginCallback callback) {
        if (initialized)
            RongIMClient.getInstance().disconnect();
        PluginBridge.send(true, callback);
    }

    /**
     * Like disconnect, this reports true even when init has not run.
     */
    public void logout(JSONObject data, PluginActivity activity, PluginCallback callback) {
        if (initialized)
            RongIMClient.getInstance().logout();
        PluginBridge.send(true, callback);
    }

    /**
     * Maps the plugin's numeric codes to kit types: 1 to 9, 11 and 12 are defined, while 10, 0 and
     * any other value give NONE, which every caller treats as invalid.
     */
    private Conversation.ConversationType toConversationType(int conversationType) {
        Conversation.ConversationType type;
        switch (conversationType) {
            case 1:
                type = Conversation.ConversationType.PRIVATE;
                break;
            case 2:
                type = Conversation.ConversationType.DISCUSSION;
                break;
            case 3:
                type = Conversation.ConversationType.GROUP;
                break;
            case 4:
                type = Conversation.ConversationType.CHATROOM;
                break;
            case 5:
                type = Conversation.ConversationType.CUSTOMER_SERVICE;
                break;
            case 6:
                type = Conversation.ConversationType.SYSTEM;
                break;
            case 7:
                type = Conversation.ConversationType.APP_PUBLIC_SERVICE;
                break;
            case 8:
                type = Conversation.ConversationType.PUBLIC_SERVICE;
                break;
            case 9:
                type = Conversation.ConversationType.PUSH_SERVICE;
                break;
            case 11:
                type = Conversation.ConversationType.ENCRYPTED;
                break;
            case 12:
                type = Conversation.ConversationType.RTC_ROOM;
                break;
            default:
                type = Conversation.ConversationType.NONE;
                break;
        }
        return type;
    }
}
