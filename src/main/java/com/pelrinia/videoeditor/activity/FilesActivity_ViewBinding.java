/*
 * Binds FilesActivity's layout views to its fields and sends taps on four of them (back, video,
 * photo and camera) to its single onClick. The constructor looks up each id under the source view,
 * casts it to the field's type and stores it on the target. For each clickable view it also keeps
 * a private reference so that unbind can detach the listener after the target fields are nulled.
 * unbind may run only once; a second call throws because target is already null.
 */
package com.pelrinia.videoeditor.activity;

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

public class FilesActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; the null check in unbind depends on that.
   */
  private FilesActivity target;

  /**
   * These four saved views exist only so that unbind can remove their listeners once the target's
   * fields have been cleared.
   */
  private View filesBackView;

  private View filesVideoView;

  private View filesPhotoView;

  private View filesCameraView;

  @UiThread
  public FilesActivity_ViewBinding(final FilesActivity target, View source) {
    this.target = target;

    View view;
    // The back button is stored in the field filesBtn even though its id is files_back; a missing
    // id throws with this description.
    view = Utils.findRequiredView(source, R.id.files_back, "field 'filesBtn' and method 'onClick'");
    target.filesBtn = Utils.castView(view, R.id.files_back, "field 'filesBtn'", ImageButton.class);
    filesBackView = view;
    // All four listeners call the same target.onClick, so FilesActivity must branch on the view
    // id; the debouncing wrapper drops a repeat tap that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.filesSpinner = Utils.findRequiredViewAsType(source, R.id.files_spinner, "field 'filesSpinner'", NiceSpinner.class);
    view = Utils.findRequiredView(source, R.id.files_video, "field 'filesVideo' and method 'onClick'");
    target.filesVideo = Utils.castView(view, R.id.files_video, "field 'filesVideo'", Button.class);
    filesVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.files_photo, "field 'filesPhoto' and method 'onClick'");
    target.filesPhoto = Utils.castView(view, R.id.files_photo, "field 'filesPhoto'", Button.class);
    filesPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining lookups bind views with no click handler here, so any taps on them must be
    // wired up by FilesActivity itself.
    target.filesGrid = Utils.findRequiredViewAsType(source, R.id.files_grid, "field 'filesGrid'", RecyclerView.class);
    target.filesNext = Utils.findRequiredViewAsType(source, R.id.files_next, "field 'filesNext'", TextView.class);
    target.filesClipsTop = Utils.findRequiredViewAsType(source, R.id.files_clips_top, "field 'filesClipsTop'", TextView.class);
    target.filesClipsBottom = Utils.findRequiredViewAsType(source, R.id.files_clips_bottom, "field 'filesClipsBottom'", TextView.class);
    target.filesClipsText = Utils.findRequiredViewAsType(source, R.id.files_video_num, "field 'filesClipsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.files_camera, "field 'filesCamera' and method 'onClick'");
    // The camera target is the whole LinearLayout, so a tap anywhere in it reaches onClick.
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
    // filesCameraImg has no listener here, although it is an ImageButton.
    target.filesCameraImg = Utils.findRequiredViewAsType(source, R.id.files_camera_img, "field 'filesCameraImg'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilesActivity target = this.target;
    // Clearing twice is treated as an error, so each binding needs exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Listeners are removed through the saved views, so after unbind no view keeps a callback into
    // the activity.
    filesBackView.setOnClickListener(null);
    filesBackView = null;
    filesVideoView.setOnClickListener(null);
    filesVideoView = null;
    filesPhotoView.setOnClickListener(null);
    filesPhotoView = null;
    filesCameraView.setOnClickListener(null);
    filesCameraView = null;
  }
}
