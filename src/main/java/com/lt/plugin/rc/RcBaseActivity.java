/*
 * Shared setup for the chat screens. A subclass supplies its layout through getLayoutId. onCreate
 * shows that layout, installs its toolbar as the action bar with a tinted back arrow, switches to
 * dark status bar text when the resource flag asks for it, and picks a title. The up button closes
 * the screen.
 */
package com.lt.plugin.rc;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginUtils;

public abstract class RcBaseActivity extends PluginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup, since the toolbar is found inside that
        // layout.
        setContentView(getLayoutId());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.rc_back_icon);
            if (drawable != null) {
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.colorTextPrimary), PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(drawable);
            }
        }
        if (getResources().getBoolean(R.bool.statusBarDarkText))
            PluginUtils.setStatusBarLight(this, true);
        // A "title" query parameter on the launching URI wins; otherwise the subclass's string
        // resource is used when it is positive.
        String titleStr = null;
        if (getIntent() != null && getIntent().getData() != null) {
            titleStr = getIntent().getData().getQueryParameter("title");
        }
        if (!TextUtils.isEmpty(titleStr)) {
            setTitle(titleStr);
        } else {
            if (getTitleResId() > 0)
                setTitle(getTitleResId());
        }
    }

    protected abstract int getLayoutId();

    /**
     * 0 means there is no fallback title, so by default none is set.
     */
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSwitch(int key, boolean defValue) {
        return false;
    }
}
