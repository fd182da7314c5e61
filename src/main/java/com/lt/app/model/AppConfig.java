/*
 * Gson fills this from config.json; a missing key leaves its field null or zero.
 */
package com.lt.app.model;

import java.util.List;

/**
 * The app's config, read from assets/config.json: the page it opens and its guide.
 */
public class AppConfig {
    public String url;
    public Guide guide;

    public static class Guide {
        public int verCode;
        public List<String> imgs;
    }
}
