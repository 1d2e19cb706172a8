/*
 * Pull-to-refresh header for the SmartRefreshLayout library: an inflated icon and text that the
 * refresh layout drives through the RefreshHeader callbacks. onStateChanged swaps the text and
 * icon for pulling, ready-to-release and refreshing, and starts a frame animation when refreshing
 * begins; onFinish stops that animation. The header moves with the content, declines horizontal
 * drag and auto-open, and leaves the remaining callbacks empty.
 */
package com.pelrinia.videoeditor.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrinia.videoeditor.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class CustomHeaderView extends LinearLayout implements RefreshHeader {
    /**
     * The context is kept for the string lookups in onStateChanged.
     */
    private Context context;
    private ImageView refreshImage;
    private TextView refreshText;
    /**
     * This is set only once the Refreshing state is reached, hence the null check in onFinish.
     */
    private AnimationDrawable animationDrawable;


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The animation is stopped whether the refresh succeeded or failed.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        // The returned value is the delay the refresh layout waits before closing the header; 0
        // closes it at once.
        return 0;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int headerHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int offset, int headerHeight) {

    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style makes the header slide in with the content rather than stay fixed behind
        // it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                // Pull and release-ready both show the first still frame; only the text differs.
                refreshText.setText(context.getResources().getString(R.string.refresh_down));
                refreshImage.setImageResource(R.drawable.refresh_load_0);
                break;
            case ReleaseToRefresh:
                refreshText.setText(context.getResources().getString(R.string.refresh_release));
                refreshImage.setImageResource(R.drawable.refresh_load_0);
                break;
            case Refreshing:
                refreshText.setText(context.getResources().getString(R.string.refresh_load));
                refreshImage.setImageResource(R.drawable.refresh_anim);
                // The cast expects refresh_anim to be an animation-list drawable. The reference is
                // kept so that onFinish can stop it.
                animationDrawable = (AnimationDrawable) refreshImage.getDrawable();
                animationDrawable.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }


    /**
     * Each constructor stores the context before initView, because inflation uses it.
     */
    public CustomHeaderView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CustomHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the ids are looked up among them.
        View view = View.inflate(context, R.layout.refresh_head, this);
        refreshImage = view.findViewById(R.id.refresh_img);
        refreshText = view.findViewById(R.id.refresh_text);
    }
}
