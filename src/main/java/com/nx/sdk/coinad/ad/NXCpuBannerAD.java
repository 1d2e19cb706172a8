package com.nx.sdk.coinad.ad;

/**
 * A news-feed banner kept in NXBannerManager's pool.
 */
public class NXCpuBannerAD {
}
