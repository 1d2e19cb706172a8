package res.values.attrs;

import com.pelrinia.videoeditor.R;

/**
 * The attribute sets the crop views read; indices of ClipViewLayout: 0 borderWidth, 1 clipType,
 * 2 horizontalPadding.
 */
public class Styleable {
    public static final int[] ClipViewLayout = R.styleable.ClipViewLayout;
}
