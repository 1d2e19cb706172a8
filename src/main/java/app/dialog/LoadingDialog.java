package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrinia.videoeditor.R;

/**
 * Spinner dialog shown while work runs, with an optional message. When the user cancels it (back
 * key, while cancelable) the cancel listener is told, so the work can be stopped.
 */
public class LoadingDialog extends Dialog {

    private CancelListener cancelListener;

    public LoadingDialog(Context context, int style, String msg) {
        super(context, style);
        setContentView(R.layout.dialog_loading);
        TextView message = findViewById(R.id.loading_message);
        if (TextUtils.isEmpty(msg)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(msg);
        }
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        void onCancel();
    }
}
