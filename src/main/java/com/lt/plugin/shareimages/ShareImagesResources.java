/*
 * Holds fixed integer resource IDs as constants so plugin code can pass them wherever an int
 * string ID is taken, such as PluginUtils.showMessage, the MaterialDialog builder's title and
 * content, and Toast.makeText. The values are plain literals, not looked up at run time, so they
 * must match the string resources the host app actually contains; a mismatch shows a different
 * string or fails with Resources.NotFoundException at lookup.
 */
package com.lt.plugin.shareimages;

/**
 * Final class holding only static constants; nothing is instantiated or computed.
 */
public final class ShareImagesResources {
    /**
     * Nested so callers read ShareImagesResources.StringResources.name, in the same shape as an
     * Android R.string reference.
     */
    public static final class StringResources {
        public static final int abc_action_bar_home_description = 2131755012;
        public static final int abc_action_bar_up_description = 2131755013;
        public static final int abc_action_menu_overflow_description = 2131755014;
        public static final int abc_action_mode_done = 2131755015;
        public static final int abc_activity_chooser_view_see_all = 2131755016;
        public static final int abc_activitychooserview_choose_application = 2131755017;
        public static final int abc_capital_off = 2131755018;
        public static final int abc_capital_on = 2131755019;
        public static final int abc_font_family_body_1_material = 2131755020;
        public static final int abc_font_family_body_2_material = 2131755021;
        public static final int abc_font_family_button_material = 2131755022;
        public static final int abc_font_family_caption_material = 2131755023;
        public static final int abc_font_family_display_1_material = 2131755024;
        public static final int abc_font_family_display_2_material = 2131755025;
        public static final int abc_font_family_display_3_material = 2131755026;
        public static final int abc_font_family_display_4_material = 2131755027;
        public static final int abc_font_family_headline_material = 2131755028;
        public static final int abc_font_family_menu_material = 2131755029;
        public static final int abc_font_family_subhead_material = 2131755030;
        public static final int abc_font_family_title_material = 2131755031;
        public static final int abc_menu_alt_shortcut_label = 2131755032;
        public static final int abc_menu_ctrl_shortcut_label = 2131755033;
        public static final int abc_menu_delete_shortcut_label = 2131755034;
        public static final int abc_menu_enter_shortcut_label = 2131755035;
        public static final int abc_menu_function_shortcut_label = 2131755036;
        public static final int abc_menu_meta_shortcut_label = 2131755037;
        public static final int abc_menu_shift_shortcut_label = 2131755038;
        public static final int abc_menu_space_shortcut_label = 2131755039;
        public static final int abc_menu_sym_shortcut_label = 2131755040;
        public static final int abc_prepend_shortcut_label = 2131755041;
        public static final int abc_search_hint = 2131755042;
        public static final int abc_searchview_description_clear = 2131755043;
        public static final int abc_searchview_description_query = 2131755044;
        public static final int abc_searchview_description_search = 2131755045;
        public static final int abc_searchview_description_submit = 2131755046;
        public static final int abc_searchview_description_voice = 2131755047;
        public static final int abc_shareactionprovider_share_with = 2131755048;
        public static final int abc_shareactionprovider_share_with_application = 2131755049;
        public static final int abc_toolbar_collapse_description = 2131755050;
        public static final int plugin_cancel = 2131755326;
        public static final int plugin_go_setting = 2131755327;
        public static final int plugin_m_n = 2131755328;
        public static final int plugin_no_perm = 2131755329;
        public static final int plugin_no_perm_file = 2131755330;
        public static final int plugin_not_packaged = 2131755331;
        public static final int plugin_request_perm_setting = 2131755336;
        /**
         * Message shown by PShareImages.share when the version check fails, before any download
         * starts.
         */
        public static final int plugin_shareimages_mn = 2131755337;
        public static final int plugin_shareimages_perm_no_rw = 2131755338;
        /**
         * Content text of the progress dialog that shareNext creates at the first downloadable
         * URL.
         */
        public static final int plugin_shareimages_share_to_dm = 2131755339;
        /**
         * Title of that same progress dialog.
         */
        public static final int plugin_shareimages_share_to_tm = 2131755340;
        /**
         * Long toast shown near the top of the screen after the share text is copied to the
         * clipboard.
         */
        public static final int plugin_shareimages_text_copied = 2131755341;
        /**
         * Short toast shown when starting the share activity throws.
         */
        public static final int plugin_shareimages_wx_not_install = 2131755342;
        public static final int rationale_ask = 2131755352;
        public static final int rationale_ask_again = 2131755353;
        public static final int search_menu_title = 2131755858;
        public static final int status_bar_notification_info_overflow = 2131755880;
        public static final int title_settings_dialog = 2131755881;
    }
}
