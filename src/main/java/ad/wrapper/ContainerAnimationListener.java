package ad.wrapper;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes an express ad's frame visible as its fade-in starts.
 */
public class ContainerAnimationListener implements Animation.AnimationListener {
    public final ExpressAd owner;

    public ContainerAnimationListener(ExpressAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
