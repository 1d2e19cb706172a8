/*
 * Attaches NPreviewActivity's preview list to its field and sends clicks on the back button to the
 * activity's onClick; unbind undoes both, and a second call throws.
 */
package com.pelrinia.videoeditor.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;

public class NPreviewActivity_ViewBinding implements Unbinder {
  private NPreviewActivity target;

  private View viewPreviewBack;

  @UiThread
  public NPreviewActivity_ViewBinding(final NPreviewActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.preview_recycler, "field 'recyclerView'", RecyclerView.class);
    View view;
    // The back button has no field on the activity and is looked up only for its listener, so
    // viewPreviewBack is the only reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.preview_back, "method 'onClick'");
    viewPreviewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes any repeated unbind fail at the null check above.
    this.target = null;

    target.recyclerView = null;

    viewPreviewBack.setOnClickListener(null);
    viewPreviewBack = null;
  }
}
