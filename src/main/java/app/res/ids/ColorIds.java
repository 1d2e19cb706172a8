/*
 * Holds color resource identifiers as public static final int fields, each set from an int
 * literal, with no methods, no mutable state and no required order of use. Every initializer is a
 * literal, so each field is a compile-time constant: javac copies the number into each class that
 * reads it, and a changed value here reaches those classes only when they are recompiled. Values
 * rise strictly down the file in the character order of the field names, where uppercase letters
 * sort before the underscore and the underscore before lowercase letters.
 */
package app.res.ids;

/**
 * Color resource ids.
 */
public final class ColorIds {
    /**
     * In this pair and most other _dark/_light pairs in the file, the two sit on adjacent values
     * with the light one a single step higher: 2131099658 then 2131099659.
     */
    public final static int abc_background_cache_hint_selector_material_dark = 2131099658;

    public final static int abc_background_cache_hint_selector_material_light = 2131099659;

    public final static int abc_btn_colored_borderless_text_material = 2131099660;

    public final static int abc_btn_colored_text_material = 2131099661;

    public final static int abc_color_highlight_material = 2131099662;

    /**
     * The value skips from 2131099662 to 2131099665, so 2131099663 and 2131099664 have no field
     * here.
     */
    public final static int abc_hint_foreground_material_dark = 2131099665;

    public final static int abc_hint_foreground_material_light = 2131099666;

    public final static int abc_primary_text_disable_only_material_dark = 2131099667;

    public final static int abc_primary_text_disable_only_material_light = 2131099668;

    public final static int abc_primary_text_material_dark = 2131099669;

    public final static int abc_primary_text_material_light = 2131099670;

    public final static int abc_search_url_text = 2131099671;

    public final static int abc_search_url_text_normal = 2131099672;

    public final static int abc_search_url_text_pressed = 2131099673;

    public final static int abc_search_url_text_selected = 2131099674;

    public final static int abc_secondary_text_material_dark = 2131099675;

    public final static int abc_secondary_text_material_light = 2131099676;

    public final static int abc_tint_btn_checkable = 2131099677;

    public final static int abc_tint_default = 2131099678;

    public final static int abc_tint_edittext = 2131099679;

    public final static int abc_tint_seek_thumb = 2131099680;

    public final static int abc_tint_spinner = 2131099681;

    public final static int abc_tint_switch_track = 2131099682;

    public final static int accent_material_dark = 2131099683;

    public final static int accent_material_light = 2131099684;

    /**
     * From accent_material_light at 2131099684 the value jumps eleven steps to 2131099695, leaving
     * ten values between them unclaimed.
     */
    public final static int background_floating_material_dark = 2131099695;

    public final static int background_floating_material_light = 2131099696;

    public final static int background_material_dark = 2131099697;

    public final static int background_material_light = 2131099698;

    public final static int blue_light = 2131099700;

    public final static int bright_foreground_disabled_material_dark = 2131099701;

    public final static int bright_foreground_disabled_material_light = 2131099702;

    public final static int bright_foreground_inverse_material_dark = 2131099703;

    public final static int bright_foreground_inverse_material_light = 2131099704;

    public final static int bright_foreground_material_dark = 2131099705;

    public final static int bright_foreground_material_light = 2131099706;

    public final static int button_material_dark = 2131099707;

    public final static int button_material_light = 2131099708;

    /**
     * colorAccent through colorWhite use camel case and sort before the color_common_sdk_ fields
     * because uppercase letters come before the underscore; the five of them take 2131099715 to
     * 2131099719, after a gap from 2131099708.
     */
    public final static int colorAccent = 2131099715;

    public final static int colorBlack = 2131099716;

    public final static int colorPrimary = 2131099717;

    public final static int colorPrimaryDark = 2131099718;

    public final static int colorWhite = 2131099719;

    /**
     * The seven color_common_sdk_ fields occupy consecutive values 2131099720 through 2131099726.
     */
    public final static int color_common_sdk_black = 2131099720;

    public final static int color_common_sdk_nd_bg = 2131099721;

    public final static int color_common_sdk_nd_btn_normal = 2131099722;

    public final static int color_common_sdk_nd_btn_pressed = 2131099723;

    public final static int color_common_sdk_nd_grey = 2131099724;

    public final static int color_common_sdk_nd_white = 2131099725;

    public final static int color_common_sdk_translucent = 2131099726;

    /**
     * This lone field at 2131099733 is followed by a jump of 28 to design_error at 2131099761,
     * leaving 27 values unclaimed between them.
     */
    public final static int design_bottom_navigation_shadow_color = 2131099733;

    public final static int design_error = 2131099761;

    public final static int design_fab_shadow_end_color = 2131099762;

    public final static int design_fab_shadow_mid_color = 2131099763;

    public final static int design_fab_shadow_start_color = 2131099764;

    public final static int design_fab_stroke_end_inner_color = 2131099765;

    public final static int design_fab_stroke_end_outer_color = 2131099766;

    public final static int design_fab_stroke_top_inner_color = 2131099767;

    public final static int design_fab_stroke_top_outer_color = 2131099768;

    /**
     * Value 2131099769 is skipped between design_fab_stroke_top_outer_color and this field.
     */
    public final static int design_snackbar_background_color = 2131099770;

    public final static int dim_foreground_disabled_material_dark = 2131099771;

    public final static int dim_foreground_disabled_material_light = 2131099772;

    public final static int dim_foreground_material_dark = 2131099773;

    public final static int dim_foreground_material_light = 2131099774;

    /**
     * Value 2131099775 is skipped between dim_foreground_material_light and this pair.
     */
    public final static int error_color_material_dark = 2131099776;

    public final static int error_color_material_light = 2131099777;

    /**
     * From 2131099777 the value jumps to 2131099789, leaving eleven values unclaimed.
     */
    public final static int foreground_material_dark = 2131099789;

    public final static int foreground_material_light = 2131099790;

    public final static int highlighted_text_material_dark = 2131099791;

    public final static int highlighted_text_material_light = 2131099792;

    public final static int ind_red = 2131099793;

    /**
     * From here the 31 ksad_ fields run without a gap from 2131099794 to 2131099824.
     */
    public final static int ksad_black_alpha20 = 2131099794;

    public final static int ksad_black_alpha50 = 2131099795;

    public final static int ksad_feed_covert_finish = 2131099796;

    public final static int ksad_feed_covert_idle = 2131099797;

    /**
     * Because "dark" sorts before "light", each _dark_color field in this block precedes its
     * _light_color twin by exactly one, as 2131099798 and 2131099799 show.
     */
    public final static int ksad_hale_page_loading_error_title_dark_color = 2131099798;

    public final static int ksad_hale_page_loading_error_title_light_color = 2131099799;

    public final static int ksad_page_loading_error_container_dark_color = 2131099800;

    public final static int ksad_page_loading_error_container_light_color = 2131099801;

    public final static int ksad_page_loading_error_retry_dark_color = 2131099802;

    public final static int ksad_page_loading_error_retry_light_color = 2131099803;

    public final static int ksad_page_loading_error_sub_title_dark_color = 2131099804;

    public final static int ksad_page_loading_error_sub_title_light_color = 2131099805;

    public final static int ksad_page_loading_error_title_dark_color = 2131099806;

    public final static int ksad_page_loading_error_title_light_color = 2131099807;

    public final static int ksad_photo_hot_enter_bg = 2131099808;

    public final static int ksad_photo_hot_enter_text = 2131099809;

    public final static int ksad_photo_hot_list_item_count_text = 2131099810;

    public final static int ksad_photo_hot_list_item_name_text = 2131099811;

    public final static int ksad_profile_home_bg = 2131099812;

    public final static int ksad_translucent = 2131099813;

    public final static int ksad_tube_activity_bg = 2131099814;

    public final static int ksad_tube_detail_description_text = 2131099815;

    public final static int ksad_tube_detail_name_text = 2131099816;

    public final static int ksad_tube_detail_no_more_text = 2131099817;

    public final static int ksad_tube_enter_bg = 2131099818;

    public final static int ksad_tube_enter_text = 2131099819;

    public final static int ksad_tube_episode_photo_bg = 2131099820;

    public final static int ksad_tube_episode_title = 2131099821;

    public final static int ksad_tube_net_error_text = 2131099822;

    public final static int ksad_tube_profile_no_more_text = 2131099823;

    public final static int ksad_tube_trend_item_divider = 2131099824;

    /**
     * The three material_blue_grey_ fields take 2131099826 to 2131099828; 2131099825, just above
     * ksad_tube_trend_item_divider, is unclaimed.
     */
    public final static int material_blue_grey_800 = 2131099826;

    public final static int material_blue_grey_900 = 2131099827;

    public final static int material_blue_grey_950 = 2131099828;

    public final static int material_deep_teal_200 = 2131099829;

    public final static int material_deep_teal_500 = 2131099830;

    public final static int material_grey_100 = 2131099831;

    public final static int material_grey_300 = 2131099832;

    /**
     * Digits in the names sort as characters, not as numbers: material_grey_50 gets 2131099833,
     * above material_grey_300 at 2131099832 and below material_grey_600 at 2131099834, because '5'
     * falls between '3' and '6'.
     */
    public final static int material_grey_50 = 2131099833;

    public final static int material_grey_600 = 2131099834;

    public final static int material_grey_800 = 2131099835;

    public final static int material_grey_850 = 2131099836;

    public final static int material_grey_900 = 2131099837;

    /**
     * material_orange at 2131099848 follows material_grey_900 at 2131099837 after ten unclaimed
     * values, and the next field jumps 58 further to 2131099906.
     */
    public final static int material_orange = 2131099848;

    public final static int notification_action_color_filter = 2131099906;

    public final static int notification_icon_bg_color = 2131099907;

    public final static int notification_material_background_media_default_color = 2131099908;

    /**
     * The six nx_ fields take consecutive values 2131099909 through 2131099914, directly after the
     * three notification_ fields.
     */
    public final static int nx_charge_current_time = 2131099909;

    public final static int nx_cpu_grey = 2131099910;

    public final static int nx_cpu_item_splitline = 2131099911;

    public final static int nx_lock_screen_date_color = 2131099912;

    public final static int nx_lockscreen_common_white = 2131099913;

    public final static int nx_transparent = 2131099914;

    public final static int primary_dark_material_dark = 2131099915;

    public final static int primary_dark_material_light = 2131099916;

    public final static int primary_material_dark = 2131099917;

    public final static int primary_material_light = 2131099918;

    public final static int primary_text_default_material_dark = 2131099919;

    public final static int primary_text_default_material_light = 2131099920;

    public final static int primary_text_disabled_material_dark = 2131099921;

    public final static int primary_text_disabled_material_light = 2131099922;

    /**
     * The ripple_ pair resumes at 2131099941 after primary_text_disabled_material_light at
     * 2131099922, so eighteen values lie unclaimed between them.
     */
    public final static int ripple_material_dark = 2131099941;

    public final static int ripple_material_light = 2131099942;

    public final static int secondary_text_default_material_dark = 2131099943;

    public final static int secondary_text_default_material_light = 2131099944;

    public final static int secondary_text_disabled_material_dark = 2131099945;

    public final static int secondary_text_disabled_material_light = 2131099946;

    public final static int switch_thumb_disabled_material_dark = 2131099947;

    public final static int switch_thumb_disabled_material_light = 2131099948;

    public final static int switch_thumb_material_dark = 2131099949;

    public final static int switch_thumb_material_light = 2131099950;

    public final static int switch_thumb_normal_material_dark = 2131099951;

    public final static int switch_thumb_normal_material_light = 2131099952;

    /**
     * Values 2131099953 and 2131099954 are skipped before this pair, and 2131099957 after it.
     */
    public final static int tooltip_background_dark = 2131099955;

    public final static int tooltip_background_light = 2131099956;

    /**
     * The 58 tt_ fields run without a gap from 2131099958 to 2131100015, crossing from 2131099999
     * to 2131100000 between tt_ssxinzi9 and tt_text_font.
     */
    public final static int tt_app_detail_bg = 2131099958;

    public final static int tt_app_detail_line_bg = 2131099959;

    public final static int tt_app_detail_privacy_text_bg = 2131099960;

    public final static int tt_app_detail_stroke_bg = 2131099961;

    public final static int tt_cancle_bg = 2131099962;

    public final static int tt_common_download_bg = 2131099963;

    public final static int tt_common_download_btn_bg = 2131099964;

    public final static int tt_dislike_dialog_background = 2131099965;

    public final static int tt_dislike_transparent = 2131099966;

    public final static int tt_divider = 2131099967;

    public final static int tt_download_app_name = 2131099968;

    public final static int tt_download_bar_background = 2131099969;

    public final static int tt_download_bar_background_new = 2131099970;

    public final static int tt_download_text_background = 2131099971;

    public final static int tt_draw_btn_back = 2131099972;

    public final static int tt_full_screen_skip_bg = 2131099973;

    public final static int tt_header_font = 2131099974;

    public final static int tt_heise3 = 2131099975;

    public final static int tt_listview = 2131099976;

    public final static int tt_listview_press = 2131099977;

    public final static int tt_rating_comment = 2131099978;

    public final static int tt_rating_comment_vertical = 2131099979;

    public final static int tt_rating_star = 2131099980;

    public final static int tt_skip_red = 2131099981;

    public final static int tt_ssxinbaise4 = 2131099982;

    public final static int tt_ssxinbaise4_press = 2131099983;

    public final static int tt_ssxinheihui3 = 2131099984;

    public final static int tt_ssxinhongse1 = 2131099985;

    public final static int tt_ssxinmian1 = 2131099986;

    /**
     * Digit suffixes sort as text, so tt_ssxinmian11 and tt_ssxinmian15 take 2131099987 and
     * 2131099988, ahead of tt_ssxinmian6 at 2131099989.
     */
    public final static int tt_ssxinmian11 = 2131099987;

    public final static int tt_ssxinmian15 = 2131099988;

    public final static int tt_ssxinmian6 = 2131099989;

    public final static int tt_ssxinmian7 = 2131099990;

    public final static int tt_ssxinmian8 = 2131099991;

    public final static int tt_ssxinxian11 = 2131099992;

    public final static int tt_ssxinxian11_selected = 2131099993;

    public final static int tt_ssxinxian3 = 2131099994;

    public final static int tt_ssxinxian3_press = 2131099995;

    public final static int tt_ssxinzi12 = 2131099996;

    public final static int tt_ssxinzi15 = 2131099997;

    public final static int tt_ssxinzi4 = 2131099998;

    public final static int tt_ssxinzi9 = 2131099999;

    public final static int tt_text_font = 2131100000;

    /**
     * Unlike most dark/light pairs here, this one is split: tt_titlebar_background_ffffff sorts
     * between them, so dark is 2131100001 and light is 2131100003.
     */
    public final static int tt_titlebar_background_dark = 2131100001;

    public final static int tt_titlebar_background_ffffff = 2131100002;

    public final static int tt_titlebar_background_light = 2131100003;

    public final static int tt_trans_black = 2131100004;

    public final static int tt_trans_half_black = 2131100005;

    public final static int tt_transparent = 2131100006;

    public final static int tt_video_player_text = 2131100007;

    public final static int tt_video_player_text_withoutnight = 2131100008;

    public final static int tt_video_playerbg_color = 2131100009;

    public final static int tt_video_shadow_color = 2131100010;

    public final static int tt_video_shaoow_color_fullscreen = 2131100011;

    public final static int tt_video_time_color = 2131100012;

    public final static int tt_video_traffic_tip_background_color = 2131100013;

    public final static int tt_video_transparent = 2131100014;

    public final static int tt_white = 2131100015;

    /**
     * This field sorts after every tt_ field because the underscore comes before 'd' in character
     * order, which gives it 2131100016, one above tt_white.
     */
    public final static int ttdownloader_transparent = 2131100016;

}
