package app.nativead;

import android.content.Context;

/**
 * Names the native placement a Baidu express ad is built for.
 */
public class ExpressAdCreator {
    public final Context context;
    public final String placementId;

    public ExpressAdCreator(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }
}
