/*
 * Builds a paged guide from image URLs supplied by the app config. onCreateView returns the
 * inflated layout at once and fills it later, when App.requestConfig delivers the config. Each
 * image URL gets its own page, loaded with Ion, shown in a ViewPager and linked to a
 * SmartTabLayout indicator. An optional start button sits on the last page and uses the listener
 * from setStartClickListener. That listener is also called directly, with a null view, when the
 * guide is skipped. Once the pages are built, the guide's version code is saved to preferences.
 */
package com.lt.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.gamnc.app.R;

import com.koushikdutta.ion.Ion;
import com.lt.app.App;
import com.lt.app.model.AppConfig;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends Fragment {
    /**
     * Read inside the asynchronous config callback, so it must be set before the config arrives to
     * be attached to the start button.
     */
    View.OnClickListener startClickListener = null;
    /**
     * Held in a plain field that newInstance sets directly.
     */
    boolean showStartButton = false;

    public static GuideFragment newInstance(boolean showStartButton) {
        GuideFragment f = new GuideFragment();
        f.showStartButton = showStartButton;
        return f;
    }

    public void setStartClickListener(View.OnClickListener l) {
        startClickListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_guide, container, false);

        App.requestConfig(new App.GuideListener() {
            @Override
            public void onGuideLoaded(final AppConfig config) {
                // The fragment has left its activity before the config arrived: nothing to show.
                if (getActivity() == null) {
                    return;
                }

                // Without at least two guide images the guide is skipped
                if (config==null || config.guide==null || config.guide.imgs==null || config.guide.imgs.size()<2) {
                    if (startClickListener != null) {
                        // The listener receives a null view here, so it must not depend on its
                        // argument.
                        startClickListener.onClick(null);
                    }
                    return;
                }

                // All page views are built up front and reused by the adapter, so a page keeps its
                // loaded image when it is swiped away and back.
                final List<View> pageViews = new ArrayList<>(config.guide.imgs.size());
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for (String url : config.guide.imgs) {
                    View view = inflater.inflate(R.layout.guide_item, null, false);
                    ImageView imgView = (ImageView) view.findViewById(R.id.imageView);
                    Ion.with(getActivity()).load(url).intoImageView(imgView);
                    pageViews.add(view);
                }

                if (showStartButton) {
                    // The button is shown only on the last page; with three images, that is
                    // pageViews index 2.
                    View view = pageViews.get(pageViews.size() - 1);
                    ImageView btnStart = (ImageView) view.findViewById(R.id.btnStart);
                    btnStart.setVisibility(View.VISIBLE);
                    if (startClickListener != null) {
                        btnStart.setOnClickListener(startClickListener);
                    }
                }

                ViewPager vp = (ViewPager) fragmentView.findViewById(R.id.viewpager);
                vp.setAdapter(new PagerAdapter() {

                    //viewpager中的组件数量
                    @Override
                    public int getCount() {
                        // Matches pageViews.size(), because exactly one view was added per URL.
                        return config.guide.imgs.size();
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // The cached view must be detached here because instantiateItem adds the
                        // same view again, and a view can have only one parent.
                        container.removeView(pageViews.get(position));
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        View view = pageViews.get(position);
                        container.addView(view);
                        return view;
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // Identity comparison works because instantiateItem returns the page view
                        // itself as its key.
                        return view == object;
                    }
                });

                SmartTabLayout viewPagerTab = (SmartTabLayout) fragmentView.findViewById(R.id.viewpagertab);
                viewPagerTab.setViewPager(vp);
                viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // With four pages, selecting position 3 clears any running animation and
                        // starts the breathe animation again from the beginning.
                        if (showStartButton && position == pageViews.size() - 1) {
                            View btnStart = pageViews.get(position).findViewById(R.id.btnStart);
                            btnStart.clearAnimation();
                            btnStart.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breathe));
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }
                });

                // Remember which guide version has been shown
                App.getInstance().getPreferences().edit().putInt("k_guide_ver", config.guide.verCode).apply();
            }
        });

        // The view is returned empty; the pager and tabs are filled only when the config callback
        // runs, which can happen after this method returns.
        return fragmentView;
    }

}
