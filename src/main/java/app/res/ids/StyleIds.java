package app.res.ids;

import com.pelrinia.videoeditor.R;

/**
 * Style ids of the ad layer.
 */
public final class StyleIds {
    public final static int Dialog_Fullscreen = R.style.Dialog_Fullscreen;
}
