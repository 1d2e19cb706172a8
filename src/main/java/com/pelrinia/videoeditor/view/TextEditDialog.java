package com.pelrinia.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelrinia.videoeditor.R;

/**
 * Edits a sticker's text. The dialog opens as soon as it is made (its caller never calls show());
 * setDefaultText fills in the current text, and "done" hands the new text to the listener.
 */
public class TextEditDialog extends Dialog {

    private final EditText input;
    private OnTextConfirmedListener listener;

    public TextEditDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_text_edit);
        input = findViewById(R.id.text_edit_input);
        findViewById(R.id.text_edit_done).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onTextConfirmed(input.getText().toString());
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        show();
    }

    public void setListener(OnTextConfirmedListener listener) {
        this.listener = listener;
    }

    public void setDefaultText(String text) {
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    public interface OnTextConfirmedListener {
        void onTextConfirmed(String text);
    }
}
