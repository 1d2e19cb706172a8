package app.ad.render;

import com.kwad.sdk.api.KsNativeAd;

/**
 * One Kuaishou native ad kept by CacheManager and the time it was loaded.
 */
public class CachedAd {
    public long time;
    public KsNativeAd nativeAd;

    public CachedAd(KsNativeAd nativeAd, long time) {
        this.nativeAd = nativeAd;
        this.time = time;
    }

    public KsNativeAd getNativeAd() {
        return nativeAd;
    }
}
