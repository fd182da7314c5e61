/*
 * Stand-in for RongIM's conversation model (an IM service, not served here): the types alone.
 */
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE,
        PUBLIC_SERVICE, PUSH_SERVICE, ENCRYPTED, RTC_ROOM;

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
