package adlib.sdk.core.ad.loader;

import android.content.Context;

import com.nx.sdk.coinad.manager.ADManager;

import java.util.List;

import app.ad.loader.ExpressAd;

/**
 * The GDT express feed ad (channel 1) for a list row: app.ad.loader.ExpressAd on the first
 * configured express id (type 11). The GDT ad takes the full row width, so width and
 * full-screen only describe the row.
 */
public class MediaGridAdapter extends ExpressAd {
    public float width;
    public boolean fullScreen;

    public MediaGridAdapter(Context context, float width) {
        this(context, width, false);
    }

    public MediaGridAdapter(Context context, float width, boolean fullScreen) {
        super(context, firstId(context));
        this.width = width;
        this.fullScreen = fullScreen;
    }

    private static String firstId(Context context) {
        List<String> ids = ADManager.getInstance(context).getAdID(1, 11);
        return ids.isEmpty() ? null : ids.get(0);
    }
}
