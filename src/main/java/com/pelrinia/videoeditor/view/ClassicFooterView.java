package com.pelrinia.videoeditor.view;

import android.content.Context;

import com.scwang.smart.refresh.footer.ClassicsFooter;

/**
 * Load-more footer of the app's SmartRefreshLayout lists: the library's classic footer (arrow,
 * spinner and state text).
 */
public class ClassicFooterView extends ClassicsFooter {

    public ClassicFooterView(Context context) {
        super(context);
    }
}
