/*
 * Runs the app once under Robolectric with native graphics, as a manual start rather than a check.
 * It prints the visible view tree with ids and texts, moves the guide to its second page and
 * renders the window into a PNG. It depends on the guide being shown, because it looks up
 * R.id.viewpager in the window.
 */
package com.lt.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gamnc.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app (the README's start command), prints the launcher's views and draws its screen on
 * the guide's last page into target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Page page = new Page();
        View screen = page.activity.getWindow().getDecorView();
        print(screen, "");
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Lays the window out again at its own size so the page change is in place before drawing.
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("page: " + page.webView.getUrl() + "\nscreen: target/screen.png");
    }

    private static void print(View view, String indent) {
        // Hidden and gone views are skipped together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Views with an id of 0 or less are printed without one, since getResourceEntryName needs
        // a real resource id.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
