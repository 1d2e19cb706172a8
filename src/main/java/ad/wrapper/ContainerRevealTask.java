package ad.wrapper;

import android.view.View;

/**
 * Once the new express ad fades in, the earlier ads in the same container are taken out.
 */
public class ContainerRevealTask implements Runnable {
    public final ExpressAd owner;

    public ContainerRevealTask(ExpressAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.adContainer == null || owner.container == null) {
            return;
        }
        owner.container.setVisibility(View.VISIBLE);
        for (int i = owner.adContainer.getChildCount() - 1; i >= 0; i--) {
            if (owner.adContainer.getChildAt(i) != owner.container) {
                owner.adContainer.removeViewAt(i);
            }
        }
    }
}
