/*
 * Checks the share handler on PluginBridge. It loads images from URLs, copies the text to the
 * clipboard and sends both to WeChat's timeline screen, or refuses with a toast or a dialog. The
 * share helper calls the handler directly. When images must load first, it idles until an activity
 * has been started and then takes that intent; a null intent means nothing was opened.
 */
package com.lt.plugin.shareimages;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.lt.app.Page;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareImagesTest {

    /**
     * A host whose plug-in version is below what sharing needs.
     */
    public static class OldHost extends PluginActivity {
        /**
         * Asks the base check for one version above the requested minimum, so a requirement the
         * plug-in just meets now fails.
         */
        @Override
        public boolean checkVersion(int min, boolean orHigher) {
            return super.checkVersion(min + 1, orHigher);
        }
    }

    /**
     * Shares through the app's ShareHandler; with load, waits until the images are loaded.
     */
    private static Intent share(PluginActivity activity, String text, List<String> urls, boolean load) throws Exception {
        PluginBridge.getShareHandler().share(activity, text, urls);
        // With load false the condition holds at once, so those tests check only what the handler
        // did before returning.
        Page.idleUntil(() -> !load || shadowOf(activity).peekNextStartedActivity() != null);
        // Robolectric gives null here when nothing was started, which the refusal tests assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharesUpToNineLoadedImagesAndTheTextToTheWeChatTimeline() throws Exception {
        // Installing a package named com.tencent.mm with a version code makes WeChat present for
        // the handler.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = 1320;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        String base = Page.serveImages();
        // Eleven URLs go in, one ftp and ten served images sized from 100x300 up to 1000x3000, but
        // only nine images come out.
        List<String> urls = new ArrayList<>(Collections.singletonList("ftp://h/a.png"));
        for (int i = 1; i <= 10; i++)
            urls.add(base + (i * 100) + "x" + (i * 300) + ".png");
        Page page = new Page();

        Intent intent = share(page.activity, "hello", urls, true);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertEquals("hello", intent.getStringExtra("Kdescription"));
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(9, uris.size());
        // The ninth file must be non-empty, so the image was really written to disk before
        // sharing.
        assertTrue(new File(uris.get(8).getPath()).length() > 0);
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text goes both as the Kdescription extra and onto the clipboard, followed by a toast
        // saying it was copied.
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(page.activity.getString(ShareImagesResources.StringResources.plugin_shareimages_text_copied),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingWeChatToastsNotInstalled() throws Exception {
        Page page = new Page();
        // checkActivities(true) makes startActivity throw for intents nothing resolves, so with no
        // WeChat package the handler shows the not-installed toast and nothing starts.
        shadowOf(page.activity.getApplication()).checkActivities(true);
        assertNull(share(page.activity, "hello", Arrays.asList("ftp://h/a.png"), false));
        assertEquals(page.activity.getString(ShareImagesResources.StringResources.plugin_shareimages_wx_not_install),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noTextAndNoImageOpensNothing() throws Exception {
        // Empty text with only an ftp URL leaves nothing to share, so no activity starts.
        assertNull(share(new Page().activity, "", Arrays.asList("ftp://h/a.png"), false));
    }

    @Test
    public void failingVersionCheckShowsTheMessageAndLoadsNothing() throws Exception {
        new Page();
        OldHost host = Robolectric.buildActivity(OldHost.class).setup().get();
        // The version check fails before any image loads, so nothing starts and a dialog shows
        // plugin_shareimages_mn.
        assertNull(share(host, "hello", Arrays.asList(Page.serveImages() + "1x1.png"), false));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(host.getString(ShareImagesResources.StringResources.plugin_shareimages_mn), message.getText().toString());
    }
}
