package app.ad.core.impl.provider;

import com.nx.sdk.coinad.duad.DUNativeCpuTabFragment;

/**
 * A news tab opened with its channel id as a "TAB_ID" text argument (when the ad config names
 * provider 2); it lists that channel like the DU tabs.
 */
public class ProviderTabFragment extends DUNativeCpuTabFragment {
}
