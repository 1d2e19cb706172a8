package shadow;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Implemented by views that carry a shadow background and reserve padding for it.
 */
public interface ShadowView {

    void setBackgroundDrawable(@Nullable Drawable background);

    /**
     * Set the padding needed for shadow.
     */
    void setShadowPadding(int left, int top, int right, int bottom);

    /**
     * Return true while shadow is enabled.
     */
    boolean isShadowEnabled();
}
