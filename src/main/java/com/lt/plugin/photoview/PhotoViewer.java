/*
 * Full-screen pager that shows the photos passed in by PPhotoView, with a caption, an "n/total"
 * counter and close, save and share buttons. onCreate restores the option from the JSON intent
 * extra, applies the requested orientation and builds one zoomable view per item, which the pager
 * adapter then reuses. Tapping a photo slides the top bars and caption out or in, tracked by
 * barsHidden, which the page listener also reads. Saving walks the items one at a time through a
 * callback chain, and sharing hands at most nine URLs to the bridge's share handler.
 */
package com.lt.plugin.photoview;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.ion.Ion;
import com.github.chrisbanes.photoview.PhotoView;
import com.lt.plugin.PhotoViewPlugin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.SaveCallback;
import com.lt.plugin.ShareHandler;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewer extends PluginActivity implements View.OnClickListener {

    /**
     * True while the close button, toolbar and caption are slid out; toggled by a photo tap and
     * checked on each page change so a new page does not bring the caption back.
     */
    private boolean barsHidden = false;

    /**
     * Parsed once in onCreate and read by every later step; its items list drives the pages,
     * saving and sharing.
     */
    private PhotoViewPlugin.PhotoOption option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        // The key must match the one PPhotoView writes; when parsing yields null the activity
        // closes before any view is touched.
        option = PluginUtils.fromJson(getIntent().getStringExtra("com.lt.plugin.K_OPTION"), PhotoViewPlugin.PhotoOption.class);
        if (option == null) {
            finish();
            return;
        }
        // 1 = landscape, 2 = portrait
        if (option.orientation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (option.orientation == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs only after option is known to be non-null, since every view setup step reads it.
        initViews();
    }

    @Override
    public boolean onSwitch(int key, boolean defValue) {
        // Switch lookups from the plugin layer are answered by the option received in onCreate.
        return option.onSwitch(key, defValue);
    }

    private void initViews() {
        final View closeView = findViewById(R.id.btn_close);
        final View toolbarView = findViewById(R.id.toolbar);
        final TextView countView = (TextView) findViewById(R.id.txt_count);
        final TextView textView = (TextView) findViewById(R.id.txt_text);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (!option.canDownload)
            findViewById(R.id.btn_down).setVisibility(View.GONE);
        if (!option.canShare)
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        // One listener shared by every page, so hiding or showing the bars works the same
        // whichever photo is tapped.
        final View.OnClickListener touchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barsHidden = !barsHidden;
                int vis = barsHidden ? View.GONE : View.VISIBLE;
                // The same Animation object drives both the close button and the toolbar so they
                // slide together.
                Animation anim = AnimationUtils.loadAnimation(PhotoViewer.this, barsHidden ? R.anim.slide_top_out : R.anim.slide_top_in);
                closeView.startAnimation(anim);
                closeView.setVisibility(vis);
                toolbarView.startAnimation(anim);
                toolbarView.setVisibility(vis);
                // An empty caption is left alone, so it stays hidden after onPageSelected set it
                // to GONE; otherwise it slides with the bars.
                if (!TextUtils.isEmpty(textView.getText())) {
                    anim = AnimationUtils.loadAnimation(PhotoViewer.this, barsHidden ? R.anim.slide_bottom_out : R.anim.slide_bottom_in);
                    textView.startAnimation(anim);
                    textView.setVisibility(vis);
                }
            }
        };
        // Each item gets its own view, built here once; the adapter only attaches and detaches
        // these, so page positions and item indexes always match.
        final List<ImageView> views = new ArrayList<>(this.option.items.size());
        LayoutInflater inflater = LayoutInflater.from(this);
        for (PhotoViewPlugin.PhotoItem item : this.option.items) {
            // No parent is passed; the pager adds the view to its container when the page is
            // instantiated.
            final PhotoView imageView = (PhotoView) inflater.inflate(R.layout.photo_item,
                    null, false);
            imageView.setOnClickListener(touchListener);
            // Loading starts for every item now, not when its page becomes visible.
            Ion.with(this).load(item.url).intoImageView(imageView);
            views.add(imageView);
        }
        final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                PhotoViewPlugin.PhotoItem item = PhotoViewer.this.option.items.get(position);
                // While the bars are hidden the caption's visibility is left unchanged, but its
                // text is still updated, so the tap handler sees the current page's text when the
                // bars come back.
                if (!barsHidden)
                    textView.setVisibility(TextUtils.isEmpty(item.text) ? View.GONE : View.VISIBLE);
                textView.setText(item.text);
                // Shows a 1-based position; for example, position 0 of 5 photos gives "1/5".
                countView.setText((position + 1) + "/" + views.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the prebuilt view for that position; the view stays in the list and is
                // added again if the page comes back.
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }
        });
        // An out-of-range start index falls back to the first photo: with 3 photos, 2 is kept,
        // while 5 or -1 become 0.
        int index = this.option.startIndex >= 0 && this.option.startIndex < views.size() ? this.option.startIndex : 0;
        // Fills the caption and counter for the start page directly instead of waiting for a pager
        // callback.
        pageListener.onPageSelected(index);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by their view tag, parsed as an integer; a tag other than 1, 2 or
        // 3 does nothing.
        switch (Integer.valueOf(v.getTag().toString())) {
            case 1://close
                finish();
                break;
            case 2://save all
                saveAllPhotos();
                break;
            case 3://share
                sharePhotos();
                break;
        }
    }

    private void saveAllPhotos() {
        savePhotosFrom(0, null);
    }

    /**
     * Saves items one at a time: each save's callback advances the index and recurses, so only one
     * save runs at once and the dialog is passed along the chain. Example with three items where
     * the second is not http(s): item 0 saves and progress becomes 1, item 1 is skipped, item 2
     * saves and progress becomes 3, then index 3 ends the chain with a dismiss and a toast.
     */
    private void savePhotosFrom(final int position, final MaterialDialog saveDialog) {
        // Past the last item. The dialog exists only if at least one item was savable, so it may
        // be null here.
        if (position >= this.option.items.size()) {
            if (saveDialog != null)
                saveDialog.dismiss();
            PluginUtils.toast(this, R.string.plugin_photoview_saved);
            return;
        }
        String url = this.option.items.get(position).url;
        final int nextIndex = position + 1;
        // URLs that are neither http nor https are skipped without starting a save or moving the
        // progress bar.
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            savePhotosFrom(nextIndex, saveDialog);
            return;
        }

        // The progress dialog is created at the first savable item and reused for the rest.
        MaterialDialog tmpDialog = saveDialog;
        if (tmpDialog == null) {
            tmpDialog = new MaterialDialog.Builder(this)
                    .title(R.string.plugin_photoview_save)
                    .content(R.string.plugin_photoview_saving)
                    .progress(false, 0, true)
                    .cancelable(false)
                    .show();
        }

        // The maximum is the total item count, skipped items included, so progress can jump over
        // them.
        tmpDialog.setMaxProgress(this.option.items.size());

        final MaterialDialog progressDialog = tmpDialog;

        PluginUtils.savePhoto(this, url, PluginUtils.getSaveDir(this), new SaveCallback<Uri, String>() {
            @Override
            public void onResult(Uri savedFile, String msg) {
                // Progress advances whatever the outcome, because the saved file and message are
                // not checked, so one failed save does not stop the rest.
                progressDialog.setProgress(nextIndex);
                savePhotosFrom(nextIndex, progressDialog);
            }
        });

    }

    private void sharePhotos() {
        ShareHandler handler = PluginBridge.getShareHandler();
        if (handler == null) {
            PluginUtils.showNoShareHandler(this);
            return;
        }
        // Collects at most the first nine URLs: 12 photos give 9, and 4 photos give 4.
        ArrayList<String> list = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) {
            if (this.option.items.size() > i)
                list.add(this.option.items.get(i).url);
            else
                break;
        }
        handler.share(this, this.option.shareTarget, list);
    }
}
