/*
 * Opens the photo viewer through the photoview plug-in's showPhotos call and checks paging,
 * counter and caption, bar toggling, saving and sharing. The open helper catches the intent the
 * call starts and builds PhotoViewer from it, so each test works on a set-up activity. Saving
 * waits on Page.idleUntil for its toast, and sharing goes through whatever handler is set on
 * PluginBridge when the button is clicked.
 */
package com.lt.plugin.photoview;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lt.app.Page;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private PhotoViewer open(Page page, String option) {
        page.call("photoview", "showPhotos", option);
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        // showPhotos must start PhotoViewer itself, and setup() takes the activity through create,
        // start and resume so its views exist.
        assertEquals(PhotoViewer.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoViewer.class, intent).setup().get();
    }

    @Test
    public void opensAtStartIndexWithCounterAndCaptionAndTapTogglesBars() {
        // startIndex 1 selects the second of three items. The counter reads 2/3 (index plus one
        // over the item count), and the caption is that item's text.
        PhotoViewer viewer = open(new Page(), "{\"startIndex\":1,\"items\":[{\"url\":\"a.png\",\"text\":\"one\"},"
                + "{\"url\":\"b.png\",\"text\":\"two\"},{\"url\":\"c.png\"}]}");
        TextView count = viewer.findViewById(R.id.txt_count), text = viewer.findViewById(R.id.txt_text);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", count.getText().toString());
        assertEquals("two", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());

        // The third item has no text, so the caption view is hidden (GONE) rather than shown
        // empty.
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
        assertEquals(View.GONE, text.getVisibility());

        // Tapping a photo in the pager hides the toolbar and close button together, and a second
        // tap shows both again.
        View photo = pager.getChildAt(0);
        photo.performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_close).getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void noItemsToastsAndOpensNothing() {
        Page page = new Page();
        page.call("photoview", "showPhotos", "{\"items\":[]}");
        // An empty items list is refused with a toast before any activity starts.
        assertEquals("No photo item to show", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void saveAllDownloadsHttpItemsOneAfterAnother() throws Exception {
        String base = Page.serveImages();
        PhotoViewer viewer = open(new Page(), "{\"canDownload\":true,\"items\":[{\"url\":\"" + base + "4x4.png\"},"
                + "{\"url\":\"file:///sdcard/x.png\"},{\"url\":\"" + base + "2x2.png\"}]}");
        viewer.findViewById(R.id.btn_down).performClick();
        String saved = viewer.getString(R.string.plugin_photoview_saved);
        // The saved toast comes only after the downloads, so the test waits for it before listing
        // the save directory.
        Page.idleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        String[] files = PluginUtils.getSaveDir(viewer).list();
        // File.list gives no defined order, so the names are sorted before comparing.
        Arrays.sort(files);
        assertEquals(Arrays.asList("2x2.png", "4x4.png"), Arrays.asList(files));
    }

    @Test
    public void shareHandsTheFirstNineUrlsAndTarget() {
        final List<String> shared = new ArrayList<>();
        PhotoViewer viewer = open(new Page(), "{\"canShare\":true,\"shareTarget\":\"look\",\"items\":[{\"url\":\"0\"},"
                + "{\"url\":\"1\"},{\"url\":\"2\"},{\"url\":\"3\"},{\"url\":\"4\"},{\"url\":\"5\"},{\"url\":\"6\"},"
                + "{\"url\":\"7\"},{\"url\":\"8\"},{\"url\":\"9\"}]}");
        // The handler is set after the viewer has opened, yet the click still reaches it, so the
        // button reads the handler at click time.
        PluginBridge.setShareHandler((activity, text, urls) -> {
            shared.add(text);
            shared.addAll(urls);
        });
        viewer.findViewById(R.id.btn_share).performClick();
        // Ten items are given, but only the first nine URLs, 0 to 8, are handed over, after the
        // shareTarget text.
        assertEquals(Arrays.asList("look", "0", "1", "2", "3", "4", "5", "6", "7", "8"), shared);
    }
}
