/*
 * Shows a full-width popup at the bottom, with a delete button and an area that closes it. The
 * popup is built once in the constructor and reused across shows. A delete tap notifies
 * DeleteListener without closing the popup, so the caller decides when to call dismissPopup. The
 * context must be an Activity, because showPopup anchors the popup on that activity's window.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrinia.videoeditor.R;

public class DeletePopup implements View.OnClickListener {

    private Context context;
    private PopupWindow popupWindow;
    private View popupView;
    private View previewView;
    private TextView deleteButton;

    public DeleteListener listener;

    public DeletePopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        popupView = LayoutInflater.from(context).inflate(R.layout.preview_del_view, null);
        TextView deleteTitle = popupView.findViewById(R.id.preview_del_title);
        deleteButton = popupView.findViewById(R.id.preview_del_btn);
        previewView = popupView.findViewById(R.id.preview_del_view);
        deleteButton.setOnClickListener(this);
        previewView.setOnClickListener(this);

        // The last argument makes the popup focusable, so it takes touch and key focus while
        // shown. The two input-method calls let a soft keyboard resize it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside touches dismiss the popup. A non-null background is set next, because
        // PopupWindow relies on one for outside-touch and back dismissal on older platform
        // versions.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void dismissPopup() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    public void showPopup() {
        // The isShowing check stops a second call from showing the same popup again while it is
        // up.
        if (popupWindow != null && !popupWindow.isShowing()) {
            // Anchored on the showing screen's window, whose token the popup needs.
            View view = ((Activity) context).getWindow().getDecorView();
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_del_btn:
                // This does not dismiss the popup; the listener must call dismissPopup if it
                // should close.
                if (listener != null) listener.onDelete();
                break;
            case R.id.preview_del_view:
                dismissPopup();
                break;
        }
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {
        void onDelete();
    }
}
