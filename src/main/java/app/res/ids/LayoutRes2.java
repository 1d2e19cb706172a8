package app.res.ids;

import com.pelrinia.videoeditor.R;

/**
 * Layout ids of the ad layer.
 */
public final class LayoutRes2 {
    public final static int dialog_full_screen_express = R.layout.dialog_full_screen_express;
    public final static int du_express_ad_item = R.layout.du_express_ad_item;
    public final static int du_express_ad_item_full_screen = R.layout.du_express_ad_item_full_screen;
    public final static int native_item_video = R.layout.native_item_video;
    public final static int native_item_video_full_screen = R.layout.native_item_video_full_screen;
    public final static int native_item_group_image = R.layout.native_item_group_image;
    public final static int native_item_group_image_full_screen = R.layout.native_item_group_image_full_screen;
    public final static int native_item_single_image = R.layout.native_item_single_image;
    public final static int native_item_normal = R.layout.native_item_normal;
    public final static int nx_carouselad_layout = R.layout.nx_carouselad_layout;
    public final static int nx_cpu_layout = R.layout.nx_cpu_layout;
    public final static int nx_express_inner_container = R.layout.nx_express_inner_container;
    public final static int tab_title_red_dot = R.layout.tab_title_red_dot;
    public final static int nx_lockscreen_lock_screen_news_more_menu = R.layout.nx_lockscreen_lock_screen_news_more_menu;
}
