/*
 * Conversation list screen: supplies its layout and a fallback title for when the launching URI
 * gives none.
 */
package com.lt.plugin.rc;

public class ConversationListActivity extends RcBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation_list;
    }

    @Override
    protected int getTitleResId() {
        return R.string.p_rc_all;
    }
}
