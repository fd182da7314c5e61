/*
 * Stand-in for the RongIM client (an IM service, not served here). There is no server: a
 * connection needs the app key given to init and a non-empty token, whose text stands for the
 * user id; the unread count is the one it holds, which no server changes.
 */
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();

    private String appKey = null;
    private String userId = null;
    private int unreadCount = 0;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void init(Context context, String appKey) {
        instance.appKey = appKey;
    }

    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(instance.appKey)) {
            callback.onError(ErrorCode.NO_APP_KEY);
        } else if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            instance.userId = token;
            callback.onSuccess(token);
        }
    }

    public void disconnect() {
        userId = null;
    }

    public void logout() {
        userId = null;
    }

    public void getTotalUnreadCount(ResultCallback callback) {
        if (userId == null)
            callback.onError(ErrorCode.NOT_CONNECTED);
        else
            callback.onSuccess(unreadCount);
    }

    /**
     * For tests only: no server delivers messages here.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public abstract static class ResultCallback {
        public abstract void onSuccess(Object o);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback {
        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
        NO_APP_KEY(1, "no app key"),
        NOT_CONNECTED(2, "not connected");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
