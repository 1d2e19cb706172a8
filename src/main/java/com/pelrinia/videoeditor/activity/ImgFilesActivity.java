/*
 * Lets the user choose one image from the device's media, browsed by folder. initData builds the
 * folder list on a worker thread, loading the shared ApiConfig.mediaByFolder map only when it is
 * empty, then fills the spinner and the three-column grid on the main thread. Choosing a folder
 * refills mediaList with that folder's items of type mediaType, and tapping an item stores its
 * path in the static selectedImagePath. The import button hands that path to SetPhotoActivity, or
 * shows a toast when nothing is chosen.
 */
package com.pelrinia.videoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.base.MyApplication;
import com.pelrinia.videoeditor.base.BaseActivity;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.utils.ContentView;
import com.pelrinia.videoeditor.utils.ToastUtils;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.view.GridSpaceDecoration;

import adapter.MediaGridAdapter;
import app.config.ApiConfig;
import app.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

@ContentView(R.layout.activity_imgfiles)
public class ImgFilesActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, MediaGridAdapter.MediaItemClickListener {
    @BindView(R.id.imgfiles_back)
    ImageButton refilesBack;
    @BindView(R.id.imgfiles_spinner)
    NiceSpinner refilesSpinner;
    @BindView(R.id.imgfiles_grid)
    RecyclerView refilesGrid;

    @BindView(R.id.imgfiles_import)
    TextView refilesImport;


    /**
     * Every list in this screen keeps only MediaBean entries whose getType() equals this value,
     * and onItemClick accepts only type 0.
     */
    private int mediaType = 0;

    /**
     * Starts on the all-media key, so the first grid shows that key's list from the shared map.
     */
    private String currentFolder = ApiConfig.mediaTypeLabel;

    private MediaGridAdapter gridAdapter;

    /**
     * Static, so it outlives the activity. initData resets it to empty on each launch, which stops
     * an earlier pick from being imported.
     */
    public static String selectedImagePath = "";

    private List<String> folderNames = new ArrayList<>();
    private List<MediaBean> mediaList = new ArrayList<>();

    @Override
    @OnClick({R.id.imgfiles_back})
    public void onClick(View view) {
        if (view.getId() == R.id.imgfiles_back) {
            finish();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes folderNames, whose entry 0 is the all-media label.
        // mediaList is refilled in place because gridAdapter holds that same list object.
        currentFolder = folderNames.get(position);
        //获取当前媒体列表集合
        List<MediaBean> tempList = ApiConfig.mediaByFolder.get(currentFolder);
        //筛选当前集合中的特定类型的数据
        mediaList.clear();
        for (MediaBean bean : tempList) {
            if (bean.getType() == mediaType) {
                mediaList.add(bean);
            }
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        refilesSpinner.setOnItemSelectedListener(this);

        // Same press-and-release scaling as the other screens. On release, an empty
        // selectedImagePath shows a toast and keeps the screen open. Otherwise it closes and
        // passes the path as "avatar" with "bool" set to true.
        refilesImport.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    refilesImport.animate().scaleX((float) 0.8).scaleY((float) 0.8).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    refilesImport.animate().scaleX((float) 1.0).scaleY((float) 1.0).setDuration(100).start();
                    if(selectedImagePath.isEmpty()){
                        ToastUtils.showToast(getResources().getString(R.string.refiles_not_data));
                    } else {
                        finish();
                        Intent intent = new Intent(this, SetPhotoActivity.class);
                        intent.putExtra("avatar",selectedImagePath);
                        intent.putExtra("bool",true);
                        startActivity(intent);
                    }
                    break;
            }
            return true;
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        selectedImagePath = "";
        //初始化数据
        ThreadHelper.postToWorker(new Runnable() {
            @Override
            public void run() {
                folderNames.clear();
                // The map is shared and only loaded when empty, so a later visit reuses the
                // folders already scanned.
                if (ApiConfig.mediaByFolder.size() <= 0) {
                    AppUtils.loadMediaFolders(MyApplication.appContext, ApiConfig.mediaByFolder);
                }
                //添加所有的媒体
                folderNames.add(ApiConfig.mediaTypeLabel);
                for (Map.Entry<String, List<MediaBean>> entry : ApiConfig.mediaByFolder.entrySet()) {
                    if (entry.getKey() != ApiConfig.mediaTypeLabel) {
                        LogUtils.logDebug(className, "run: 文件夹名称 " + entry.getKey());
                        folderNames.add(entry.getKey());
                    }
                }

                // The spinner and RecyclerView are touched only in this main-thread runnable,
                // after the worker has finished building folderNames.
                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        mediaList.clear();
                        //设置当前数据并且初始化文件夹列表
                        refilesSpinner.attachDataSource(folderNames);
                        refilesSpinner.setTextColor(getResources().getColor(R.color.white));

                        //获取当前文件夹的数据
                        List<MediaBean> tempList = ApiConfig.mediaByFolder.get(currentFolder);
                        LogUtils.logDebug(className, "run: " + ApiConfig.mediaByFolder);
                        LogUtils.logDebug(className, "run: " + tempList);
                        //筛选指定类型的文件
                        if (tempList != null) {
                            for (MediaBean mediaBean : tempList) {
                                if (mediaBean.getType() == mediaType) {
                                    mediaList.add(mediaBean);
                                }
                            }
                        }
                        //初始化适配器
                        if (mediaList != null) {
                            // Three equal columns after taking 48 px off the screen width. For
                            // example, 1080 px gives (1080 - 48) / 3 = 344 px per item, with
                            // integer division dropping any remainder.
                            int imageItemWidth = (getWindowManager().getDefaultDisplay().getWidth() - 48) / 3;
                            gridAdapter = new MediaGridAdapter(ImgFilesActivity.this, mediaList, imageItemWidth);
                            gridAdapter.setListener(ImgFilesActivity.this);
                            refilesGrid.setItemAnimator(null);
                            refilesGrid.setLayoutManager(new GridLayoutManager(currentActivity, 3));
                            refilesGrid.addItemDecoration(new GridSpaceDecoration(3, 12, true));
                            refilesGrid.setAdapter(gridAdapter);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(MediaGridAdapter.MediaGridViewHolder holder, int position) {
        // position indexes the filtered mediaList that the adapter shows. Marking the holder and
        // then notifying the adapter rebinds every visible item.
        MediaBean mediaItem = mediaList.get(position);
        if (mediaItem.getType() == 0) {
            selectedImagePath = mediaItem.getPath();
            holder.sign.setVisibility(View.VISIBLE);
            gridAdapter.notifyDataSetChanged();
        }
    }
}
