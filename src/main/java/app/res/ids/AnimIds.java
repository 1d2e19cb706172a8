/*
 * Holds animation resource identifiers as public static final int fields, with no methods, no
 * mutable state and no required order of use. Most are set from int literals, which makes them
 * compile-time constants that javac copies into every class that reads them. Three take their
 * values from R.anim fields instead. Across the literal fields, values rise as the field names
 * rise in character order.
 */
package app.res.ids;

import com.pelrinia.videoeditor.R;

/**
 * Animation resource ids.
 */
public final class AnimIds {
    public final static int abc_fade_in = 2130771968;

    public final static int abc_fade_out = 2130771969;

    public final static int abc_grow_fade_in_from_bottom = 2130771970;

    public final static int abc_popup_enter = 2130771971;

    public final static int abc_popup_exit = 2130771972;

    public final static int abc_shrink_fade_out_from_bottom = 2130771973;

    public final static int abc_slide_in_bottom = 2130771974;

    public final static int abc_slide_in_top = 2130771975;

    public final static int abc_slide_out_bottom = 2130771976;

    public final static int abc_slide_out_top = 2130771977;

    public final static int abc_tooltip_enter = 2130771978;

    public final static int abc_tooltip_exit = 2130771979;

    /**
     * The literal values jump from 2130771979 to 2130771985 here, so 2130771980 through 2130771984
     * belong to no field in this class.
     */
    public final static int btn_checkbox_to_checked_box_inner_merged_animation = 2130771985;

    public final static int btn_checkbox_to_checked_box_outer_merged_animation = 2130771986;

    public final static int btn_checkbox_to_checked_icon_null_animation = 2130771987;

    public final static int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771988;

    public final static int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771989;

    public final static int btn_checkbox_to_unchecked_icon_null_animation = 2130771990;

    public final static int btn_radio_to_off_mtrl_dot_group_animation = 2130771991;

    public final static int btn_radio_to_off_mtrl_ring_outer_animation = 2130771992;

    public final static int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771993;

    public final static int btn_radio_to_on_mtrl_dot_group_animation = 2130771994;

    public final static int btn_radio_to_on_mtrl_ring_outer_animation = 2130771995;

    public final static int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771996;

    public final static int design_bottom_sheet_slide_in = 2130771997;

    public final static int design_bottom_sheet_slide_out = 2130771998;

    public final static int design_snackbar_in = 2130771999;

    public final static int design_snackbar_out = 2130772000;

    /**
     * Takes its value from R.anim.fade_in rather than a literal, so it follows that field; if that
     * field is not a compile-time constant, neither is this one, and it cannot serve as a switch
     * case label.
     */
    public final static int fade_in = R.anim.fade_in;

    public final static int fade_out = 2130772002;

    public final static int nx_lockscreen_push_left_in = R.anim.nx_lockscreen_push_left_in;

    public final static int nx_lockscreen_push_right_out = R.anim.nx_lockscreen_push_right_out;

    /**
     * Literals resume at 2130772008, six above fade_out's 2130772002.
     */
    public final static int slide_from_bottom = 2130772008;

    public final static int slide_from_left = 2130772009;

    public final static int tt_dislike_animation_dismiss = 2130772010;

    public final static int tt_dislike_animation_show = 2130772011;

}
