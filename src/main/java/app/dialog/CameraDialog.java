package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrinia.videoeditor.R;

/**
 * Bottom sheet that asks whether the camera takes a photo or a video. The listener decides what
 * each choice does, closing the sheet included.
 */
public class CameraDialog extends Dialog implements View.OnClickListener {

    private CameraDialogListener listener;

    public CameraDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_camera);
        findViewById(R.id.camera_photo).setOnClickListener(this);
        findViewById(R.id.camera_video).setOnClickListener(this);
        findViewById(R.id.camera_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setListener(CameraDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        int id = v.getId();
        if (id == R.id.camera_photo) {
            listener.onCameraClick();
        } else if (id == R.id.camera_video) {
            listener.onVideoClick();
        } else {
            listener.onCancelClick();
        }
    }

    public interface CameraDialogListener {
        void onCameraClick();

        void onVideoClick();

        void onCancelClick();
    }
}
