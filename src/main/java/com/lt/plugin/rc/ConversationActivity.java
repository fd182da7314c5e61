/*
 * Chat screen: it only supplies its layout, and the base class does the rest.
 */
package com.lt.plugin.rc;

public class ConversationActivity extends RcBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }
}
