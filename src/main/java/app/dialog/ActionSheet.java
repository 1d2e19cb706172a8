/*
 * Shows a bottom share sheet with four targets. It hides the three app-specific targets whose
 * packages are not installed, and after dismissing the sheet it forwards a tap to a ShareListener.
 * The constructor sets the content view before binding views, so initViews can find them. Each
 * time the sheet starts, onStart stretches the window to full width at the bottom. When a
 * navigation bar is reported, show makes the window briefly not focusable around the platform
 * show. A tap with no listener set does nothing and leaves the sheet open.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.DeviceUtils;

public class ActionSheet extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView qqButton;
    private TextView wechatButton;
    private TextView weiboButton;
    private TextView moreButton;
    public ShareListener listener;

    public ActionSheet(Context context) {
        super(context);
        getWindow().setWindowAnimations(R.style.DialogOutAndInStyle);
        setContentView(R.layout.preview_share_view);
        // An empty BitmapDrawable replaces the default dialog frame background, so only the
        // layout's own drawing shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(true);
        this.context = context;
        initViews();
    }

    /**
     * This check runs once, at construction, so an app installed or removed while this instance
     * lives is not reflected. The more button is always kept.
     */
    private void hideUninstalledApps() {
        if (!AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            qqButton.setVisibility(View.GONE);
        }
        if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            wechatButton.setVisibility(View.GONE);
        }
        if (!AppUtils.isAppInstalled(context, "com.sina.weibo")) {
            weiboButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        qqButton = findViewById(R.id.share_view_qq);
        wechatButton = findViewById(R.id.share_view_wx);
        weiboButton = findViewById(R.id.share_view_wb);
        moreButton = findViewById(R.id.share_view_more);
        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // This must run after the findViewById calls above, because it changes visibility on the
        // bound buttons.
        hideUninstalledApps();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The sheet is dismissed before the callback runs, so the callback sees it already
            // closed.
            dismiss();
            switch (v.getId()) {
                case R.id.share_view_qq:
                    listener.onQqShare();
                    break;
                case R.id.share_view_wx:
                    listener.onWechatShare();
                    break;
                case R.id.share_view_more:
                    listener.onMoreShare();
                    break;
                case R.id.share_view_wb:
                    listener.onWeiboShare();
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Zero decor padding removes the window's default inset, so the MATCH_PARENT width below
        // reaches both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void show() {
        int navHeight = DeviceUtils.getNavBarHeight(getContext());
        // A height of zero or less is read as no navigation bar, and the plain show path is used.
        if (navHeight <= 0) {
            super.show();
        } else {
            //有导航栏时，显示期间暂时设为不可获焦
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            // Clearing the flag right after show lets the dialog take focus and key input for the
            // rest of its life.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public interface ShareListener {
        void onWechatShare();

        void onWeiboShare();

        void onQqShare();

        void onMoreShare();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }
}
