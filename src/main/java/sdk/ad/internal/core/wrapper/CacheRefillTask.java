package sdk.ad.internal.core.wrapper;

/**
 * Refills an InterstitialCache.
 */
public class CacheRefillTask implements Runnable {
    public final InterstitialCache cache;

    public CacheRefillTask(InterstitialCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.fill();
    }
}
