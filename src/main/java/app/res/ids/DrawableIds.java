/*
 * Holds drawable resource identifiers as public static final int fields set from int literals, so
 * each is a compile-time constant copied into the classes that read it; values rise with the field
 * names in character order.
 */
package app.res.ids;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
    public final static int full_screen_back = 2131558415;

    public final static int full_screen_express_close = 2131558416;

    public final static int ks_circle_close = 2131558425;

    public final static int ks_count_down_1s = 2131558426;

    public final static int ks_count_down_2s = 2131558427;

    public final static int ks_count_down_3s = 2131558428;

    public final static int lock_right_black = 2131558431;

    public final static int lock_right_white = 2131558432;

    public final static int notification_small_icon = 2131558440;

    public final static int nx_battery = 2131558441;

    public final static int nx_lightning = 2131558442;

    /**
     * The double underscore sorts before a letter, so these two fields take 2131558443 and
     * 2131558444, ahead of nx_lockscreen_lock_screen_charge_flash_icon.
     */
    public final static int nx_lockscreen__lock_screen_ic_switch_off = 2131558443;

    public final static int nx_lockscreen__lock_screen_ic_switch_on = 2131558444;

    public final static int nx_lockscreen_lock_screen_charge_flash_icon = 2131558445;

    public final static int nx_lockscreen_lock_screen_setting_strong_press = 2131558446;

    public final static int nx_lockscreen_lock_screen_setting_weak_img = 2131558447;

    public final static int nxad_close_img = 2131558448;

    public final static int nxad_close_img_black = 2131558449;

    /**
     * A gap of 17 separates this value from nxad_close_img_black at 2131558449.
     */
    public final static int tab_reddot = 2131558466;

}
