/*
 * Test harness that starts MainActivity under Robolectric and drives it the way the page would.
 * Calls go into the registered ltBridge object, and answers are read back as the last script the
 * WebView evaluated. Work posted to the main looper, such as App.requestConfig's delivery and the
 * bridge's UI hop, runs only when idle or idleUntil is called. serveImages adds a local HTTP
 * server for download tests.
 */
package com.lt.app;

import android.os.Looper;
import android.webkit.WebView;

import cn.gamnc.app.R;

import com.lt.app.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the started app, called as its page calls it.
 */
public class Page {
    public final MainActivity activity;
    public final WebView webView;

    public Page() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        // Runs the posted config delivery, so the url is loaded and the guide decision is made
        // before the constructor returns.
        idle();
    }

    /**
     * Calls a plug-in through the page's bridge and answers the last JavaScript run on the page.
     */
    public String call(String plugin, String method, String args) {
        ((MainActivity.Bridge) shadowOf(webView).getJavascriptInterface("ltBridge")).call(plugin, method, args, "7");
        // Runs the bridge's posted UI-thread work and the plug-in's answer. The callback id is
        // always "7", so a true result reads ltCallback("7",0,"true",false).
        idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper, its clock running, until done, for Ion's callbacks and fade-ins.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms on the looper clock plus a real 10 ms sleep, about 10 s in
        // all, so background threads such as Ion's can finish; it returns silently if done never
        // becomes true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Serves a PNG of w x h pixels at /WxH.png on 127.0.0.1 and answers the server's base URL.
     */
    public static String serveImages() throws Exception {
        // Port 0 lets the system choose a free port, which is read back in the returned URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Keeps only digits and x, so /300x200.png becomes 300x200 and size is {300, 200}.
            String[] size = exchange.getRequestURI().getPath().replaceAll("[^0-9x]", "").split("x");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                    BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
