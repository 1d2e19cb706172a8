package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * One express ad in AdCache and the time it was loaded.
 */
public class CachedAd {
    public long timestamp;
    public TTNativeExpressAd ad;
}
