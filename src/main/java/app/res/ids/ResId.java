package app.res.ids;

import com.pelrinia.videoeditor.R;

/**
 * View ids of the ad layer's layouts.
 */
public final class ResId {
    public final static int ad_desc = R.id.ad_desc;
    public final static int ad_dislike = R.id.ad_dislike;
    public final static int ad_download_container = R.id.ad_download_container;
    public final static int ad_h5_container = R.id.ad_h5_container;
    public final static int ad_image = R.id.ad_image;
    public final static int ad_image_left = R.id.ad_image_left;
    public final static int ad_image_mid = R.id.ad_image_mid;
    public final static int ad_image_right = R.id.ad_image_right;
    public final static int app_desc = R.id.app_desc;
    public final static int app_download_btn = R.id.app_download_btn;
    public final static int app_icon = R.id.app_icon;
    public final static int app_title = R.id.app_title;
    public final static int back = R.id.back;
    public final static int dialog_body = R.id.dialog_body;
    public final static int dialog_close = R.id.dialog_close;
    public final static int du_innercontainer = R.id.du_innercontainer;
    public final static int h5_desc = R.id.h5_desc;
    public final static int h5_open_btn = R.id.h5_open_btn;
    public final static int imv_load = R.id.imv_load;
    public final static int iv_tab_red = R.id.iv_tab_red;
    public final static int ks_innercontainer = R.id.ks_innercontainer;
    public final static int native_brand_name = R.id.native_brand_name;
    public final static int native_main_image = R.id.native_main_image;
    public final static int native_text = R.id.native_text;
    public final static int native_title = R.id.native_title;
    public final static int setting_switch = R.id.setting_switch;
    public final static int tab_layout = R.id.tab_layout;
    public final static int tab_viewpager = R.id.tab_viewpager;
    public final static int tv = R.id.tv;
    public final static int tv_load_fail = R.id.tv_load_fail;
    public final static int tv_tab_title = R.id.tv_tab_title;
    public final static int tv_title = R.id.tv_title;
    public final static int video_container = R.id.video_container;
    public final static int webview = R.id.webview;
}
