/*
 * Stand-in for RongCallKit (an audio and video call service, not served here). No call can be
 * placed without media, so it toasts the call it was asked for.
 */
package io.rong.callkit;

import android.content.Context;
import android.widget.Toast;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class RongCallKit {
    public enum CallMediaType {CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO}

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        Toast.makeText(context, mediaType + " call to " + targetId, Toast.LENGTH_SHORT).show();
    }

    public static void startMultiCall(Context context, Conversation.ConversationType type, String targetId, CallMediaType mediaType) {
        startMultiCall(context, type, targetId, mediaType, new ArrayList<String>());
    }

    public static void startMultiCall(Context context, Conversation.ConversationType type, String targetId,
                                      CallMediaType mediaType, ArrayList<String> userIds) {
        Toast.makeText(context, mediaType + " call in " + type.getName() + " " + targetId + " with " + userIds,
                Toast.LENGTH_SHORT).show();
    }
}
