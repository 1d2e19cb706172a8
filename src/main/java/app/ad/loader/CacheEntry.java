/*
 * Pairs one loaded native ad with the millisecond time it was cached.
 */
package app.ad.loader;

import com.qq.e.ads.nativ.NativeUnifiedADData;

public class CacheEntry {

    public long createdAt;
    public NativeUnifiedADData adData;

    public NativeUnifiedADData getAdData() {
        return adData;
    }
}
