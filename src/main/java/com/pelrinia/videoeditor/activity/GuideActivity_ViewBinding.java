/*
 * Connects GuideActivity's view fields to the views in its layout and routes the dismiss button's
 * clicks to the activity's onClick. The constructor looks up every required view by id and fails
 * if one is missing or of the wrong type. unbind reverses this and can be called only once.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.view.RotationViewPage;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    private View viewGuideNot;

    @UiThread
    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        this.target = target;

        View view;
        target.guideTitle = Utils.findRequiredViewAsType(source, R.id.guide_title, "field 'guideTitle'", TextView.class);
        target.guideViewPage = Utils.findRequiredViewAsType(source, R.id.guide_viewpage, "field 'guideViewPage'", RotationViewPage.class);
        target.guidePotions = Utils.findRequiredViewAsType(source, R.id.guide_potions, "field 'guidePotions'", LinearLayout.class);
        target.guideContent = Utils.findRequiredViewAsType(source, R.id.guide_content, "field 'guideContent'", TextView.class);
        target.guideCreate = Utils.findRequiredViewAsType(source, R.id.guide_create, "field 'guideCreate'", TextView.class);
        // The guide_not view serves both as a field and as the click source, so it is kept in
        // viewGuideNot for unbind to detach. Its debouncing listener drops rapid repeat taps
        // before calling target.onClick.
        view = Utils.findRequiredView(source, R.id.guide_not, "field 'guideNot' and method 'onClick'");
        target.guideNot = Utils.castView(view, R.id.guide_not, "field 'guideNot'", TextView.class);
        viewGuideNot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of acting on a stale activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.guideTitle = null;
        target.guideViewPage = null;
        target.guidePotions = null;
        target.guideContent = null;
        target.guideCreate = null;
        target.guideNot = null;

        // Detaching the listener removes the view's reference back to the activity through the
        // anonymous listener.
        viewGuideNot.setOnClickListener(null);
        viewGuideNot = null;
    }
}
