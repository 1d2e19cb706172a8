/*
 * Stores the first rewarded ad from a load result on its owner, then signals success and marks it
 * loaded; load errors go to the listener.
 */
package app.ad.render;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.List;

public class RewardLoadListener implements KsLoadManager.RewardVideoAdListener {

    public final RewardVideoAd2 owner;

    public RewardLoadListener(RewardVideoAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int i, String s) {
        if (owner.listener != null) {
            owner.listener.onError();
        }
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        if (list != null && list.size() > 0) {
            owner.ksAd = list.get(0);
        } else {
            // A null or empty list returns silently, with no success or error call, and the loaded
            // flag is left unchanged.
            return;
        }
        if (owner.listener != null) {
            owner.listener.onLoadSuccess();
        }
        RewardVideoAd2.setAdLoaded(owner, true);
    }
}
