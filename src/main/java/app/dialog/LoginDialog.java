package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelrinia.videoeditor.R;

/**
 * Asks a guest to sign in: confirm or cancel, each closing the dialog and telling the listener.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    private LoginListener loginListener;

    public LoginDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_login);
        findViewById(R.id.login_confirm).setOnClickListener(this);
        findViewById(R.id.login_cancel).setOnClickListener(this);
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (loginListener == null) {
            return;
        }
        if (v.getId() == R.id.login_confirm) {
            loginListener.onConfirm();
        } else {
            loginListener.onCancel();
        }
    }

    public interface LoginListener {
        void onConfirm();

        void onCancel();
    }
}
