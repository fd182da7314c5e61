/*
 * Checks MainActivity's startup under Robolectric against the bundled config. It covers the page
 * url, the guide pages and start button, the stored guide version, the full-screen custom view and
 * what survives a recreate. Each test builds a fresh activity through Page or an
 * ActivityController. It idles the main looper after each step, because config delivery and
 * fragment transactions run from posted work.
 */
package com.lt.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.gamnc.app.R;

import com.lt.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void guideShowsOnePagePerImageAndItsStartButtonShowsThePage() {
        Page page = new Page();
        // Loaded from the url in config.json once the posted config delivery has run.
        assertEquals("file:///android_asset/index.html", shadowOf(page.webView).getLastLoadedUrl());
        Fragment guide = page.activity.getSupportFragmentManager().findFragmentById(R.id.guide);
        ViewPager pager = guide.getView().findViewById(R.id.viewpager);
        // Measured and laid out by hand so the ViewPager creates its page views and getChildAt can
        // find them.
        pager.measure(1080, 1920);
        pager.layout(0, 0, 1080, 1920);
        // The config has two guide images, which give two pages, and only the last page shows
        // btnStart.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.btnStart).getVisibility());
        View start = pager.getChildAt(1).findViewById(R.id.btnStart);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Once the guide has been shown, the stored version is 1, the same value the next test
        // seeds to skip the guide.
        assertEquals(1, App.getInstance().getPreferences().getInt("k_guide_ver", 0));

        pager.setCurrentItem(1);
        // Moving to the last page starts an animation on its start button.
        assertNotNull(start.getAnimation());
        start.performClick();
        Page.idle();
        // The click's removal runs as a posted transaction, so it is done only after idling.
        assertNull(page.activity.getSupportFragmentManager().findFragmentById(R.id.guide));
    }

    @Test
    public void shownGuideVersionSkipsTheGuide() {
        // Seeds a stored version equal to the config's, so verCode > stored is false and no guide
        // appears, while the page still loads.
        App.getInstance().getPreferences().edit().putInt("k_guide_ver", 1).apply();
        Page page = new Page();
        assertNull(page.activity.getSupportFragmentManager().findFragmentById(R.id.guide));
        assertEquals("file:///android_asset/index.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void customViewShowsFullScreenUntilHidden() {
        Page page = new Page();
        final boolean[] hidden = {false};
        View video = new View(page.activity);
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        // The lambda records onCustomViewHidden in hidden.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        Page.idle();
        // The dialog is found by the tag fullscreen; it keeps the screen on, has a black
        // background and holds the given view as its first child.
        DialogFragment dialog = (DialogFragment) page.activity.getSupportFragmentManager().findFragmentByTag("fullscreen");
        ViewGroup layout = (ViewGroup) dialog.getView();
        assertTrue(layout.getKeepScreenOn());
        assertEquals(Color.BLACK, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(video, layout.getChildAt(0));

        chrome.onHideCustomView();
        Page.idle();
        // Hiding goes through dismiss and then the dialog's close callback, which is what calls
        // onCustomViewHidden.
        assertTrue(hidden[0]);
        assertNull(page.activity.getSupportFragmentManager().findFragmentByTag("fullscreen"));
    }

    @Test
    public void recreatedScreenKeepsTheGuideStartAndClosesTheEmptyFullScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Page.idle();
        WebView webView = controller.get().findViewById(R.id.webView);
        // Shows a full-screen view on top of the guide before the recreate.
        shadowOf(webView).getWebChromeClient().onShowCustomView(new View(webView.getContext()), () -> { });
        Page.idle();
        // After the recreate the full-screen dialog is gone, and MainActivity has replaced the
        // restored guide through showGuide, so its start button still closes it.
        controller.recreate();
        Page.idle();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        assertNull(fragments.findFragmentByTag("fullscreen"));
        ViewPager pager = fragments.findFragmentById(R.id.guide).getView().findViewById(R.id.viewpager);
        pager.measure(1080, 1920);
        pager.layout(0, 0, 1080, 1920);
        pager.getChildAt(1).findViewById(R.id.btnStart).performClick();
        Page.idle();
        assertNull(fragments.findFragmentById(R.id.guide));
    }
}
