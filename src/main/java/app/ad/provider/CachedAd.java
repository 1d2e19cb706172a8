package app.ad.provider;

import com.baidu.mobads.nativecpu.IBasicCPUData;

/**
 * One Baidu news-feed item kept by CpuAdCache, with the time it goes stale.
 */
public class CachedAd {
    public long expireTime;
    public IBasicCPUData ad;

    public CachedAd(IBasicCPUData ad, long expireTime) {
        this.ad = ad;
        this.expireTime = expireTime;
    }
}
