/*
 * Binds LFilesActivity's fields to views found by id under source and routes clicks on the back
 * button and the camera layout to the activity's single onClick, which must tell them apart by
 * view id. unbind nulls every field and detaches both listeners, and it works only once per
 * binding.
 */
package com.pelrinia.videoeditor.lottie;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrinia.videoeditor.R;

import org.angmarch.views.NiceSpinner;

public class LFilesActivity_ViewBinding implements Unbinder {
  private LFilesActivity target;

  /**
   * The back and camera views are held apart from the activity's fields, so unbind can still reach
   * them after nulling those fields.
   */
  private View filesBackView;

  private View filesCameraView;

  @UiThread
  public LFilesActivity_ViewBinding(final LFilesActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id, so every listed id must exist in the
    // activity's layout.
    view = Utils.findRequiredView(source, R.id.files_back, "field 'filesBtn' and method 'onClick'");
    target.filesBtn = Utils.castView(view, R.id.files_back, "field 'filesBtn'", ImageButton.class);
    filesBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // NiceSpinner comes from the org.angmarch views library, so the view at files_spinner must be
    // a NiceSpinner or the cast throws.
    target.filesSpinner = Utils.findRequiredViewAsType(source, R.id.files_spinner, "field 'filesSpinner'", NiceSpinner.class);
    target.filesVideo = Utils.findRequiredViewAsType(source, R.id.files_video, "field 'filesVideo'", Button.class);
    target.filesPhoto = Utils.findRequiredViewAsType(source, R.id.files_photo, "field 'filesPhoto'", Button.class);
    // Two RecyclerViews are bound, files_grid and files_recyclerview, and code that uses them must
    // keep the two ids apart.
    target.filesGrid = Utils.findRequiredViewAsType(source, R.id.files_grid, "field 'filesGrid'", RecyclerView.class);
    target.filesNext = Utils.findRequiredViewAsType(source, R.id.files_next, "field 'filesNext'", TextView.class);
    target.filesClipsTop = Utils.findRequiredViewAsType(source, R.id.files_clips_top, "field 'filesClipsTop'", TextView.class);
    target.filesClipsBottom = Utils.findRequiredViewAsType(source, R.id.files_clips_bottom, "field 'filesClipsBottom'", TextView.class);
    target.filesClipsText = Utils.findRequiredViewAsType(source, R.id.files_video_num, "field 'filesClipsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.files_camera, "field 'filesCamera' and method 'onClick'");
    // The whole camera layout is the click target. The camera text and image inside it get no
    // listener here.
    target.filesCamera = Utils.castView(view, R.id.files_camera, "field 'filesCamera'", LinearLayout.class);
    filesCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.filesCameraText = Utils.findRequiredViewAsType(source, R.id.files_camera_text, "field 'filesCameraText'", TextView.class);
    target.filesRecyclerView = Utils.findRequiredViewAsType(source, R.id.files_recyclerview, "field 'filesRecyclerView'", RecyclerView.class);
    target.filesCameraImg = Utils.findRequiredViewAsType(source, R.id.files_camera_img, "field 'filesCameraImg'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LFilesActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.filesBtn = null;
    target.filesSpinner = null;
    target.filesVideo = null;
    target.filesPhoto = null;
    target.filesGrid = null;
    target.filesNext = null;
    target.filesClipsTop = null;
    target.filesClipsBottom = null;
    target.filesClipsText = null;
    target.filesCamera = null;
    target.filesCameraText = null;
    target.filesRecyclerView = null;
    target.filesCameraImg = null;

    // Listeners are cleared after the fields, through the views held in this binding.
    filesBackView.setOnClickListener(null);
    filesBackView = null;
    filesCameraView.setOnClickListener(null);
    filesCameraView = null;
  }
}
