/*
 * Frame that shows one of four states, loading, empty, error or the caller's content, by making
 * one visible and hiding the others. The base layout is inflated into this view and supplies the
 * loading view and two ViewStubs. The empty and error views are inflated from their stubs the
 * first time they are shown and only toggled afterwards. setSuccessView adds the content at index
 * 0, so it sits beneath the status layers. The error view's refresh button shrinks on press and
 * calls the retry listener on release.
 */
package com.pelrinia.videoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.utils.LogUtils;

/**
 * 异常状态显示
 */

public class StatusView extends FrameLayout {
    private OnRetryGetDataListener retryListener;
    private View.OnClickListener onClickListener = new OnClickListener() {//刷新点击
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.refresh) {
                LogUtils.logDebug("StatusView", "onClick: 点击刷新按钮 ");
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        }
    };

    public interface OnRetryGetDataListener {
        public void onRetry();
    }

    private FrameLayout container;
    private View loadingView;
    private View successView;
    private View emptyView;
    private View errorView;
    private TextView refreshButton;

    public StatusView(@NonNull Context context) {
        super(context, null);
        initView(context);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 2 shows the error view, 3 the empty view and 4 the content; any other value, including 0 and
     * 1, shows loading.
     */
    public void showStatus(int status) {
        switch (status) {
            case 2://数据加载失败
                showErrorView();
                break;
            case 3:
                showEmptyView();
                break;
            case 4://加载完成
                showSuccessView();
                break;
            default:
                showLoadingView();
                break;
        }
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        // With this as the root, inflate attaches the layout and returns this view, so container
        // is this StatusView itself.
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.new_status_view, this);
        findLoadingView();
    }

    private void findLoadingView() {
        loadingView = container.findViewById(R.id.status_loading);
    }

    /**
     * 显示空view
     */
    private void showEmptyView() {
        // findViewById finds the stub only until it is inflated, since inflating replaces it.
        // Later calls fall back to the saved emptyView.
        ViewStub stub = container.findViewById(R.id.stub_empty);
        if (stub != null)
            emptyView = stub.inflate();
        else
            emptyView.setVisibility(VISIBLE);

        hideErrorView();
        hideLoadingView();
        hideSuccessView();
    }

    /**
     * 显示错误view
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showErrorView() {
        ViewStub stub = container.findViewById(R.id.stub_error);
        if (stub != null) {
            errorView = stub.inflate();
            // The refresh button only exists once the error stub has been inflated, so it is
            // looked up here.
            refreshButton = findViewById(R.id.refresh);
            // Returning true consumes the whole gesture, so this listener alone drives the press
            // effect and the retry. Retry fires on any ACTION_UP, including one outside the
            // button's bounds.
            refreshButton.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        refreshButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100 ).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        refreshButton.animate().scaleX(1f).scaleY(1f).setDuration(100 ).start();
                        if (retryListener != null) retryListener.onRetry();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        refreshButton.animate().scaleX(1f).scaleY(1f).setDuration(100 ).start();
                        break;
                }
                return true;
            });

        } else
            errorView.setVisibility(VISIBLE);
        hideLoadingView();
        hideEmptyView();
        hideSuccessView();
    }

    /**
     * 显示loading
     */
    private void showLoadingView() {

        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
        hideErrorView();
        hideEmptyView();
        hideSuccessView();
    }

    /**
     * 显示成功view
     */
    private void showSuccessView() {
        // Until setSuccessView has run there is no content view, and this only hides the other
        // states.
        if (successView != null)
            successView.setVisibility(VISIBLE);
        hideEmptyView();
        hideLoadingView();
        hideErrorView();
    }

    /**
     * 设置刷新监听
     */
    public void setOnRetryGetDataListener(OnRetryGetDataListener listener) {
        // A null listener is ignored, so passing null cannot clear an existing one.
        if (listener != null)
            this.retryListener = listener;
    }


    public void setSuccessView(int layout) {
        // Only the first call inflates. Because the layout is inflated with no parent, its root
        // layout params are dropped and replaced with match_parent.
        if (successView == null) {
            successView = LayoutInflater.from(getContext()).inflate(layout, null);
            FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Index 0 places the content under the loading, empty and error views.
            container.addView(successView, 0, params);
        }
    }

    /**
     * 隐藏加载
     */
    private void hideLoadingView() {
        // Hiding uses GONE, so hidden states take no layout space.
        if (loadingView != null && loadingView.getVisibility() == VISIBLE)
            loadingView.setVisibility(GONE);

    }

    /**
     * 隐藏空view
     */
    private void hideEmptyView() {
        if (emptyView != null && emptyView.getVisibility() == VISIBLE)
            emptyView.setVisibility(GONE);
    }

    /**
     * 隐藏成功状态
     */
    private void hideSuccessView() {
        if (successView != null && successView.getVisibility() == VISIBLE)
            successView.setVisibility(GONE);
    }

    /**
     * 隐藏错误view
     */
    private void hideErrorView() {
        if (errorView != null && errorView.getVisibility() == VISIBLE)
            errorView.setVisibility(GONE);
    }

}
