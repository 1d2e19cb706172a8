/*
 * Shows a bottom sheet with two choices, video or link, and reports the tap to TypeListener along
 * with the type value set through setType. It uses the same window setup as the other bottom
 * sheets: full-width bottom placement in onStart. When a navigation bar is present, the window is
 * briefly not focusable during show. Taps with no listener set do nothing and leave the sheet
 * open.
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
import com.pelrinia.videoeditor.utils.DeviceUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * The type is not interpreted here. setType stores it and both callbacks echo it back, or 0 if
     * it was never set. It is read at click time, so it must be set before the tap.
     */
    private int type;
    private TextView videoButton;
    private TextView linkButton;
    public TypeListener listener;

    public ShareDialog(Context context) {
        super(context);
        getWindow().setWindowAnimations(R.style.DialogOutAndInStyle);
        setContentView(R.layout.dialog_select_type);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        videoButton = findViewById(R.id.select_type_video);
        linkButton = findViewById(R.id.select_type_link);
        videoButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The sheet is dismissed before the callback runs, so the callback sees it already
            // closed.
            dismiss();
            switch (v.getId()) {
                case R.id.select_type_video:
                    listener.onVideoSelected(type);
                    break;
                case R.id.select_type_link:
                    listener.onLinkSelected(type);
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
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
        if (navHeight <= 0) {
            super.show();
        } else {
            //有导航栏时，显示期间暂时设为不可获焦
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            // Removing the flag after show returns normal focus and key input to the dialog.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public interface TypeListener {
        void onVideoSelected(int type);

        void onLinkSelected(int type);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setListener(TypeListener listener) {
        this.listener = listener;
    }
}
