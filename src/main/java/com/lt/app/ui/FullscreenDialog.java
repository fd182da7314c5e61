/*
 * Shows a caller-supplied view in a black, full-screen dialog with no title bar, and keeps the
 * screen on while it is open. Use showFullscreen to open it: it stores the view and the dismiss
 * callback before showing. onCreateView then wraps the view in a black FrameLayout. onDismiss
 * restores the screen-on flag and reports back through the callback.
 */
package com.lt.app.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lt.plugin.ResultCallback;

public class FullscreenDialog extends DialogFragment {

    /**
     * Set only by showFullscreen, and read once when the dialog's view is built.
     */
    private View contentView = null;
    private ResultCallback<DialogFragment> dismissCallback = null;
    private boolean keepScreenOnBefore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container != null) {
            container.setBackgroundColor(Color.BLACK);
        }

        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setBackgroundColor(Color.BLACK);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // contentView is only set by showFullscreen; a dialog recreated without it has nothing to
        // show and closes.
        if (contentView == null) {
            dismissAllowingStateLoss();
        } else {
            layout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The layout's own flag is captured before it is forced on, so that onDismiss can put back
        // this value.
        keepScreenOnBefore = layout.getKeepScreenOn();
        layout.setKeepScreenOn(true);

        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // getView can be null if the dialog closed before a view was created, so the flag is
        // restored only when there is a view.
        if (getView() != null) {
            getView().setKeepScreenOn(keepScreenOnBefore);
        }

        // The callback gets this dialog before the base class handles the dismissal.
        if (dismissCallback != null) {
            dismissCallback.onResult(this);
        }
        super.onDismiss(dialog);
    }

    public void showFullscreen(FragmentManager manager, View view, ResultCallback<DialogFragment> dismissCallback) {
        this.contentView = view;
        this.dismissCallback = dismissCallback;
        // Every dialog opened this way uses the same fragment tag, "fullscreen".
        super.show(manager, "fullscreen");
    }
}
