package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTAdDislike;

/**
 * The user chose "not interested" on a banner: it is taken away and reported closed.
 */
public class DislikeListener implements TTAdDislike.DislikeInteractionCallback {
    public final BannerAd owner;

    public DislikeListener(BannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int position, String value) {
        owner.timeoutHandler.removeCallbacksAndMessages(null);
        if (owner.container != null) {
            owner.container.removeAllViews();
        }
        if (owner.listener != null) {
            owner.listener.onAdClosed();
        }
    }

    @Override
    public void onCancel() {
    }
}
