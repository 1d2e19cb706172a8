/*
 * Lets the user pick one image from the device's media folders to replace the material in slot
 * refilesNum. initData builds the folder list and the grid off the main thread, and the spinner
 * switches folders. A grid tap checks for a face when the slot needs one, then stores the choice
 * in the static selectedPath. Releasing the import button either hands the image to the crop
 * screen, or scales it into the slot's draft file on a worker and reopens the merge screen.
 * Results reach other screens through ApiConfig.labelMap and descMap, keyed by slot number.
 */
package com.pelrinia.videoeditor.lottie;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.bean.VideoBean;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.BitmapUtils;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.FileUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.PortraitCutter;
import com.pelrinia.videoeditor.utils.ToastUtils;
import com.pelrinia.videoeditor.view.GridSpaceDecoration;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.jetbrains.annotations.NotNull;

@ContentView(R.layout.new_activity_refiles)
public class LReFilesActivity extends BaseActivity
        implements MediaGridAdapter2.OnMediaItemClickListener,
        AdapterView.OnItemSelectedListener {

    @BindView(R.id.refiles_back)
    ImageButton refilesBack;
    @BindView(R.id.refiles_spinner)
    NiceSpinner refilesSpinner;
    @BindView(R.id.refiles_video)
    Button refilesVideo;
    @BindView(R.id.refiles_photo)
    Button refilesPhoto;
    @BindView(R.id.refiles_grid)
    RecyclerView refilesGrid;
    @BindView(R.id.refiles_import)
    TextView refilesImport;

    private LoadingDialog loadingDialog;
    private MediaGridAdapter2 gridAdapter;

    /**
     * Only media whose getType equals this value are listed; this class never changes it from 0.
     */
    private int mediaType = 0;
    /**
     * The folder shown first; mediaTypeLabel is also the first spinner entry, so the initial grid
     * matches the spinner.
     */
    private String selectedFolder = ApiConfig.mediaTypeLabel;

    /**
     * Static, so it outlives the instance; initData resets it to empty, and import treats empty as
     * nothing selected.
     */
    public static String selectedPath = "";

    /**
     * Slot index from the refiles_num extra, defaulting to 0. It indexes ApiConfig.videoList and
     * serves as the key in labelMap and descMap, so it must be a valid videoList index.
     */
    private int refilesNum = 0;
    private List<String> folderNames = new ArrayList<>();
    private List<MediaBean> mediaList = new ArrayList<>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("template_id", ApiConfig.cacheDir);
        AppUtils.trackEvent(params, ApiConfig.cacheDir, "material_select_replace_show");

        Intent intent = getIntent();
        this.refilesNum = intent.getIntExtra("refiles_num", 0);
        // Cancelling only hides the dialog. A worker task that has already started still runs to
        // its end, including finish and the merge-screen start.
        this.loadingDialog = new LoadingDialog(
                this, R.style.CustomDialog, getResources().getString(R.string.load_process));
        this.loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void onCancel() {
                loadingDialog.dismiss();
            }
        });
        refilesVideo.setVisibility(View.GONE);
        refilesPhoto.setVisibility(View.GONE);
        refilesSpinner.setOnItemSelectedListener(this);
        // One touch listener both animates the press and runs the import on ACTION_UP. Returning
        // true consumes every event, so the view never gets a separate click.
        refilesImport.setOnTouchListener((((v, event) -> {
                    int action = event.getAction();
                    switch (action){
                        case MotionEvent.ACTION_DOWN:
                            refilesImport.animate().
                                    scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            refilesImport.animate().
                                    scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                            break;
                        case MotionEvent.ACTION_UP:
                            refilesImport.animate().
                                    scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                            // An empty selection and a file that no longer exists show different
                            // toasts, and neither starts any work.
                            if (selectedPath.isEmpty()) {
                                ToastUtils.showToast(getResources().getString(R.string.refiles_not_data));
                            } else {
                                File file = new File(selectedPath);
                                if(!file.exists()){
                                    ToastUtils.showToast(getResources().getString(R.string.load_crop_fail));
                                }else{
                                    HashMap<String, Object> params1 = new HashMap<>();
                                    params1.put("template_id", ApiConfig.cacheDir);
                                    AppUtils.trackEvent(
                                            params1, ApiConfig.cacheDir, "material_select_secondCut_show");

                                    VideoBean propBean = ApiConfig.videoList.get(refilesNum);

                                    // On-face slots pass the slot number, the path and isFinish 2
                                    // to the crop screen. This screen stays open behind it and
                                    // shows no dialog.
                                    if(propBean.isOnFace()){
                                        Intent intent1 = new Intent(this, LCropImgActivity.class);
                                        intent1.putExtra("cropNum", refilesNum);
                                        intent1.putExtra("imgPath", selectedPath);
                                        intent1.putExtra("isFinish", 2);
                                        startActivity(intent1);
                                    }else{
                                        loadingDialog.show();
                                        // Decoding, saving and the final navigation all run on the
                                        // worker thread, not the main thread.
                                        ThreadHelper.postToWorker(() -> {
                                            String lottieName = propBean.getLottiePath();
                                            String originPath = selectedPath;
                                            // Face slots save the bitmap from createFaceBitmap
                                            // under lottieName in draftPath. Other slots are
                                            // downscaled and center-cropped to the lottie size.
                                            if(propBean.isFace()){
                                                Bitmap faceBitmap = AppUtils.createFaceBitmap(
                                                        getBaseContext(), originPath, propBean);
                                                FileUtils.saveBitmap(
                                                        faceBitmap, ApiConfig.draftPath, lottieName);
                                                faceBitmap.recycle();
                                            }else{
                                                // Only the bounds are decoded first. A 90 or 270
                                                // degree EXIF rotation swaps width and height, so
                                                // the size checks use the upright dimensions.
                                                int degree = BitmapUtils.readExifRotation(originPath);
                                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                                opts.inJustDecodeBounds = true;
                                                BitmapFactory.decodeFile(originPath, opts);
                                                int srcW = degree % 180 == 0 ? opts.outWidth : opts.outHeight;
                                                int srcH = degree % 180 == 0 ? opts.outHeight : opts.outWidth;
                                                // sample doubles while halving again still leaves
                                                // both sides at least the target size. Upright
                                                // 4000x3000 with a 500x500 target: 2 gives 2000x1500
                                                // and 4 gives 1000x750. 8 would give 500x375, under
                                                // 500 high, so sample stays 4.
                                                int sample = 1;
                                                while (sample * 2 <= srcW && sample * 2 <= srcH
                                                        && srcW / (sample * 2) >= propBean.getLottieWidth()
                                                        && srcH / (sample * 2) >= propBean.getLottieHeight()) {
                                                    sample *= 2;
                                                }
                                                opts.inJustDecodeBounds = false;
                                                opts.inSampleSize = sample;
                                                Bitmap b1 = BitmapFactory.decodeFile(originPath, opts);
                                                // A file BitmapFactory cannot decode gives null. The
                                                // dialog is then dismissed on the main thread, the
                                                // crop-fail toast is sent, and neither map is
                                                // changed.
                                                if (b1 == null) {
                                                    ThreadHelper.postToMain(() -> loadingDialog.dismiss());
                                                    sendHandlerMessage(messageHandler, 0,
                                                            getResources().getString(R.string.load_crop_fail));
                                                    return;
                                                }
                                                // The decoded bitmap is rotated upright first, then
                                                // extractThumbnail center-crops and scales it to
                                                // exactly the lottie width and height.
                                                Bitmap b2 =
                                                        BitmapUtils.rotateBitmap(b1, degree, true);
                                                Bitmap b3 = ThumbnailUtils.extractThumbnail(
                                                        b2, propBean.getLottieWidth(),
                                                        propBean.getLottieHeight());
                                                FileUtils.saveBitmap(
                                                        b3, ApiConfig.draftPath, lottieName);
                                                b2.recycle();
                                                b3.recycle();
                                            }
                                            // labelMap keeps the original picked path, and descMap
                                            // holds the processed draft file. FilesListAdapter
                                            // shows the descMap path when both exist.
                                            ApiConfig.labelMap.put(refilesNum, originPath);
                                            ApiConfig.descMap.put(refilesNum,
                                                    ApiConfig.draftPath + "/" + lottieName);
                                            // The merge screen is started with
                                            // FLAG_ACTIVITY_CLEAR_TOP after this screen finishes.
                                            finish();
                                            Intent intent2 = new Intent(this, LMergeActivity.class);
                                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent2);
                                        });
                                    }
                                }
                            }
                            break;
                    }
            return true;
            })));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug(className, "initDate: 这是第" + refilesNum + "个视频");
        // Cleared because the static value could still hold a path chosen in an earlier instance.
        selectedPath = "";
        ThreadHelper.postToWorker(new Runnable() {
            @Override
            public void run() {
                folderNames.clear();

                // Folders are scanned only when the shared map is empty; later visits reuse
                // ApiConfig.mediaByFolder as it stands.
                if(ApiConfig.mediaByFolder.size() <= 0){
                    AppUtils.loadMediaFolders(MyApplication.appContext, ApiConfig.mediaByFolder);
                }

                // mediaTypeLabel goes first, at spinner position 0, ahead of the keys the loop
                // accepts. onItemSelected then uses the spinner position as an index into
                // folderNames.
                folderNames.add(ApiConfig.mediaTypeLabel);
                for (Map.Entry<String, List<MediaBean>> entry : ApiConfig.mediaByFolder.entrySet()) {
                    if (entry.getKey() != ApiConfig.mediaTypeLabel) {
                        LogUtils.logDebug(className, "run: 文件夹名称 "+entry.getKey());
                        folderNames.add(entry.getKey());
                    }
                }

                // View work is posted back to the main thread, and this is the only place
                // gridAdapter is created.
                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        mediaList.clear();
                        refilesSpinner.attachDataSource(folderNames);
                        refilesSpinner.setTextColor(getResources().getColor(R.color.white));
                        List<MediaBean> beanList = ApiConfig.mediaByFolder.get(selectedFolder);
                        LogUtils.logDebug(className, "run: "+ApiConfig.mediaByFolder);
                        LogUtils.logDebug(className, "run: "+beanList);
                        if (null != beanList) {
                            for (MediaBean mediaBean : beanList) {
                                if (mediaBean.getType() == mediaType) {
                                    mediaList.add(mediaBean);
                                }
                            }
                        }
                        if (mediaList != null) {
                            // Each cell is a third of the screen width after 48 pixels are taken
                            // off, e.g. (1080 - 48) / 3 = 344.
                            int mediaWidth = (getWindowManager().getDefaultDisplay().getWidth()-48)/3;
                            gridAdapter = new MediaGridAdapter2(
                                    LReFilesActivity.this, mediaList, mediaWidth);
                            gridAdapter.setOnItemClickListener(LReFilesActivity.this);
                            // Without an item animator, the notifyDataSetChanged after a tap
                            // redraws the grid without change animations.
                            refilesGrid.setItemAnimator(null);
                            refilesGrid.setLayoutManager(
                                    new GridLayoutManager(LReFilesActivity.this.currentActivity, 3));
                            refilesGrid.addItemDecoration(new GridSpaceDecoration(3, 12, true));
                            refilesGrid.setAdapter(gridAdapter);
                        }
                    }
                });
            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Toast.makeText(currentActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(MediaGridAdapter2.GridViewHolder viewHolder, int position) {
        String filePath = mediaList.get(position).getPath();
        if(ApiConfig.videoList.get(refilesNum).isFace()) {
            if (!AppUtils.containsFace(getBaseContext(), filePath)) {
                sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.no_face));
                return;
            }
        }else if(ApiConfig.videoList.get(refilesNum).isOnFace()) {
            if (!PortraitCutter.hasFace(getBaseContext(), filePath)) {
                sendHandlerMessage(messageHandler, 0, getResources().getString(R.string.no_face));
                return;
            }
        }
        // Only one path is kept at a time; the tapped holder's sign is shown, then the whole grid
        // is refreshed.
        selectedPath = filePath;
        LogUtils.logDebug(className, "onItemClick: 添加路径 "+filePath);
        viewHolder.sign.setVisibility(View.VISIBLE);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @OnClick({R.id.refiles_back, R.id.refiles_video, R.id.refiles_photo})
    public void onClick(View v) {
        // Only the back button acts; clicks from the hidden video and photo buttons fall to the
        // default case.
        switch (v.getId()){
            case R.id.refiles_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // mediaList is refilled in place with the chosen folder's items of mediaType. A folder
        // with no map entry leaves the grid empty.
        this.selectedFolder = this.folderNames.get(position);
        List<MediaBean> item = ApiConfig.mediaByFolder.get(this.selectedFolder);
        this.mediaList.clear();
        if (item != null) {
            for (MediaBean mediaBean : item){
                if (mediaBean.getType() == this.mediaType){
                     this.mediaList.add(mediaBean);
                }
            }
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.loadingDialog != null && this.loadingDialog.isShowing()){
            this.loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 drops this slot's labelMap entry, if one exists.
        switch (requestCode){
            case 1:
                if(ApiConfig.labelMap.containsKey(this.refilesNum)) {
                    ApiConfig.labelMap.remove(this.refilesNum);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Overridden so closing after an import also hides the loading dialog the import showed;
        // onDestroy repeats the check.
        super.finish();
        if (null != this.loadingDialog){
            if (this.loadingDialog.isShowing()){
                this.loadingDialog.dismiss();
            }
        }
    }
}
