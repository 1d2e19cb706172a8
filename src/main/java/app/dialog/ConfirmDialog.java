/*
 * Builds a centered confirmation dialog from one of four layouts, chosen by the layoutId passed
 * in. Texts are collected through chained setters but are only read in onCreate, which the
 * platform runs on the first show, so they must be set before that. onCreate inflates the layout
 * and calls the matching init method to bind views and texts. It then wires the ok and cancel
 * buttons to a ConfirmDialogListener. The dialog never dismisses itself on a button tap; the
 * listener receives the dialog and decides.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelrinia.videoeditor.R;

public class ConfirmDialog extends Dialog {

    private int layoutId;

    private View layoutView;
    private Context context;

    private TextView cancelButton;
    private TextView okButton;
    private TextView contentView;
    private TextView titleView;
    private ImageView editCancelButton;

    private String cancelText;
    private String okText;
    private String contentText;
    private String titleText;

    /**
     * This constructor is private, so every instance goes through the public constructor that also
     * records layoutId. The popDialog style is applied to all of them.
     */
    private ConfirmDialog(@NonNull Context context) {
        super(context, R.style.popDialog);
        this.context = context;
    }

    /**
     * layoutId picks both the inflated layout and the init method that binds its views.
     */
    public ConfirmDialog(Context context, int layoutId) {
        this(context);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载弹窗布局
        layoutView = LayoutInflater.from(context).inflate(layoutId, null);
        //获取弹窗window
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置布局
        setContentView(layoutView);
        // Each of the four branches binds okButton and cancelButton, which bindClickListeners
        // relies on next. The permission layout goes through initTitleLayout, which also binds a
        // title view.
        switch (layoutId) {
            case R.layout.new_dialog_privacy:
                initPrivacyLayout();
                break;
            case R.layout.new_dialog_permission:
                initTitleLayout();
                break;
            case R.layout.new_dialog_finish:
                initFinishLayout();
                break;
            case R.layout.new_dialog_grant:
                initGrantLayout();
                break;
        }
        // This runs after the switch because the button fields are only set by the init methods.
        bindClickListeners();
        // This only stops outside touches from closing the dialog. The back key can still cancel
        // it, since setCancelable is left unchanged.
        setCanceledOnTouchOutside(false);
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener may be called before or after
                // the dialog is shown.
                if (listener != null) {
                    listener.onConfirm(ConfirmDialog.this);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(ConfirmDialog.this);
                }
            }
        });
    }

    private void initTitleLayout() {
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.cancel);
        okButton = findViewById(R.id.ok);
        bindPermissionTexts();
    }

    private void initFinishLayout() {
        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.cancel);
        okButton = findViewById(R.id.ok);
        bindFinishTexts();
    }

    private void initGrantLayout() {
        editCancelButton = findViewById(R.id.iv_edit_cancel);
        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.cancel);
        okButton = findViewById(R.id.ok);
        // Only the grant layout has this close icon, so onClose fires only for that layout.
        editCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose(ConfirmDialog.this);
                }
            }
        });
        bindGrantTexts();
    }

    private void initPrivacyLayout() {
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.cancel);
        okButton = findViewById(R.id.ok);
        bindPrivacyTexts();
    }

    private void bindGrantTexts() {
        contentView.setText(contentText);
        okButton.setText(okText);
        // An empty or null cancel text hides the button instead of showing it blank. The other
        // bind methods apply the same rule.
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }
    }

    private void bindPrivacyTexts() {
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleText);
        }
        okButton.setText(okText);
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }

        //登录冲突提示只显示原文，否则拼出带链接的协议说明
        if (contentText.contains("The account has been logged in on another device")) {
            contentView.setText(contentText);
        } else {
            SpannableString year = new SpannableString("使用星光视频，表示您同意 ");
            SpannableString con = new SpannableString("服务条款");
            SpannableString and = new SpannableString(" 及 ");
            SpannableString end = new SpannableString("隐私协议");
            // Each link span covers its whole word, from index 0 to its length.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is inserted at its
            // ends.
            con.setSpan(new TermsLinkSpan(), 0, con.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            end.setSpan(new PrivacyLinkSpan(), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append adds to whatever text the content view already holds from the layout. The
            // four pieces follow it in order: the lead-in, the terms link, the joiner, then the
            // privacy link.
            contentView.append(year);
            contentView.append(con);
            contentView.append(and);
            contentView.append(end);
            // Without LinkMovementMethod the TextView would not route touches to the
            // ClickableSpans, so the links would draw but not respond.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void bindPermissionTexts(){
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleText);
            // Only a title exactly equal to "Permission" (case-sensitive) is centered; any other
            // title is left-aligned.
            if(titleText.equals("Permission"))
            {
                titleView.setGravity(Gravity.CENTER);
            }
            else
            {
                titleView.setGravity(Gravity.LEFT);
            }
        }
        contentView.setText(contentText);
        okButton.setText(okText);
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }
    }

    private void bindFinishTexts() {
        contentView.setText(contentText);
        okButton.setText(okText);
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }
    }

    private class TermsLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // startActivity throws when no app can handle the VIEW intent. The catch keeps that
            // from crashing the dialog, and the tap then does nothing visible.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.videoapp.example/about/TOS.html"));
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the default link styling first; the two lines after it then
            // force blue and underline.
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE); // 设置颜色
            ds.setUnderlineText(true);// 是否需要下划线
        }

    }

    private class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // This uses the same handling as TermsLinkSpan but opens the privacy page.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.videoapp.example/about/PP.html"));
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE); // 设置颜色
            ds.setUnderlineText(true);// 是否需要下划线
        }
    }

    /**
     * The listener is a public field as well as having a setter. Either path sets the same
     * reference that the click handlers read.
     */
    public ConfirmDialogListener listener;

    /**
     * Returns this so it can be chained with the text setters before show.
     */
    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ConfirmDialogListener {

        void onCancel(ConfirmDialog confirmDialog);

        void onConfirm(ConfirmDialog confirmDialog);

        void onClose(ConfirmDialog confirmDialog);
    }

    /**
     * The setters only store text. Calling them after the dialog has been created does not update
     * any views, since binding happens once in onCreate.
     */
    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialog setOkText(String okText) {
        this.okText = okText;
        return this;
    }

    public ConfirmDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public ConfirmDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }
}
