/*
 * Shows the user's own works as a list with pull-to-refresh and pull-up paging. The refresh and
 * load-more listeners set `page` and call `loadTemplates`. That method fetches 10 records per page
 * through `ApiClient.listOpus`, turns them into `TemplateBean` entries in the shared `templates`
 * list and posts a what=16 message to `messageHandler`. The handler closes the refresh or
 * load-more animation, steps `page` back on a failed load, switches the empty view and redraws
 * `MineAdapter`, which reads `templates` directly. A broadcast receiver registered in
 * `onCreateView` restarts the refresh, and the floating button sends a broadcast of its own.
 */
package app.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.activity.PreviewActivity;
import com.pelrinia.videoeditor.bean.MyBean;
import com.pelrinia.videoeditor.bean.MyOutParam;
import com.pelrinia.videoeditor.bean.Preview;
import com.pelrinia.videoeditor.bean.TemplateBean;
import com.pelrinia.videoeditor.utils.ApiClient;
import com.pelrinia.videoeditor.utils.AppUtils;
import com.pelrinia.videoeditor.utils.EmptyCheck;
import com.pelrinia.videoeditor.utils.LogUtils;
import com.pelrinia.videoeditor.utils.ToastUtils;
import com.pelrinia.videoeditor.utils.WrapContentLinearLayoutManager;
import com.pelrinia.videoeditor.view.ClassicFooterView;
import com.pelrinia.videoeditor.view.CustomHeaderView;

import app.broadcast.DataUpdateReceiver;
import app.broadcast.ViewReceiver;
import app.config.ApiConfig;
import app.thread.ThreadHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class MineVideoFragment extends Fragment{
    private static final String TAG = MineVideoFragment.class.getSimpleName();
    private Context context;

    private RecyclerView recyclerView;
    private com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout;
    private View emptyView;
    private MineAdapter adapter;
    /**
     * Last page requested; 1 is the first page. It is reset to 1 by refresh, raised by load-more
     * before its request, and lowered again by `messageHandler` when that request brings nothing.
     */
    private int page = 1;
    private LayoutInflater inflater;
    /**
     * Written by the `loadTemplates` callback and read by `MineAdapter` by position. It is cleared
     * only when a page-1 response arrives.
     */
    private List<TemplateBean> templates = new ArrayList<>();
    private ImageView floatButton;
    private DataUpdateReceiver refreshReceiver;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Held for the fragment's lifetime; used for Glide, broadcasts, the header and footer
        // views, and for both registering and unregistering `refreshReceiver`.
        context = getContext();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so `MineAdapter.onCreateViewHolder` can inflate item rows.
        this.inflater = inflater;
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_mine_video, container, false);
        refreshLayout = layout.findViewById(R.id.frag_refresh);
        recyclerView = layout.findViewById(R.id.frag_recycle);
        emptyView = layout.findViewById(R.id.frag_not);
        floatButton = layout.findViewById(R.id.mine_video_not_btn);
        adapter = new MineAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), 3));
        CustomHeaderView headerView = new CustomHeaderView(context);
        refreshLayout.setRefreshHeader(headerView);
        ClassicFooterView footerView = new ClassicFooterView(context);
        refreshLayout.setRefreshFooter(footerView);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page is requested only when the user pulls up past the
        // footer, not on merely reaching the end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        // Starts the first load: `autoRefresh` fires `refreshListener`, which requests page 1.
        refreshLayout.autoRefresh();
        // Press shrinks the button to 0.8 scale; cancel or release restores it. Only release sends
        // the `VIEW_ACTION` broadcast. Returning true consumes every event, so a normal click
        // listener would never fire.
        floatButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    floatButton.animate().scaleX(0.8f).scaleY(0.8f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    floatButton.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                    floatButton.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    Intent intent3 = new Intent();
                    intent3.setAction(ViewReceiver.VIEW_ACTION);
                    context.sendBroadcast(intent3);
                    break;
            }
            return true;
        });
        // Registered here, replacing any earlier one, and unregistered in onDestroy. A
        // PERSONAL_UPDATE_ACTION broadcast repeats the last setup call on refreshLayout.
        if (refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new DataUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DataUpdateReceiver.PERSONAL_UPDATE_ACTION);
        context.registerReceiver(refreshReceiver, intentFilter);
        refreshReceiver.setPersonalListener(new DataUpdateReceiver.PersonalUpdateListener() {
            @Override
            public void onPersonalUpdate() {
                refreshLayout.autoRefresh();
            }
        });
        return layout;
    }

    /**
     * Shows one row per `templates` entry, in list order, with only a thumbnail image.
     */
    class MineAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MineViewHolder(inflater.inflate(R.layout.item_mine_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            MineViewHolder mineViewHolder = (MineViewHolder) holder;
            // This image is the bean's cover, which `loadTemplates` placed into a fresh `Preview`.
            String imgUrl = templates.get(position).getPreview().getImage();
            Glide.with(context).load(imgUrl).into(mineViewHolder.thumbnail);

            // A new listener is set on each bind, so a recycled row always opens the template
            // bound last. `position` is the bind-time index, read again when the click happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> parameters = new HashMap<>();
                    parameters.put("template_id", templates.get(position).getId());
                    // The click is tracked before `ApiConfig.isPlaying` is cleared and
                    // `PreviewActivity` is opened. The activity receives the whole template as a
                    // Serializable extra, plus `mineId`, which is the record id that
                    // `loadTemplates` stored as `userId`.
                    AppUtils.trackEvent(parameters, templates.get(position).getId(), "template_card_click");
                    ApiConfig.isPlaying = false;
                    Intent intent = new Intent(context, PreviewActivity.class);
                    intent.putExtra("template", (Serializable) templates.get(position));
                    intent.putExtra("mineId", String.valueOf(templates.get(position).getUserId()));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }
    }

    class MineViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        MineViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.mine_item_img);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in `onCreateView`. It then drops messages still queued on
        // `messageHandler`, so those results are not applied after the fragment is destroyed.
        context.unregisterReceiver(refreshReceiver);
        messageHandler.removeCallbacksAndMessages(null);
    }

    private void loadTemplates(int pageNumber) {
        // Asks for 10 records per page. Both callbacks report back only through `postResult` with
        // what=16, the page number as text, and status 1 or 0.
        ApiClient.listOpus(pageNumber, 10, new ApiClient.ResultCallback() {

            @Override
            public void onFailure2(Exception exception) {
                exception.printStackTrace();
                postResult(messageHandler, 16, String.valueOf(pageNumber), 0);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.logDebug(TAG, "onFinish: 个人界面 " + result);
                // The page-1 list is cleared as soon as a response arrives, before parsing. A
                // page-1 reply that cannot be parsed therefore leaves `templates` empty, and the
                // handler then shows the empty view.
                if (pageNumber == 1) {
                    templates.clear();
                }

                try {
                    Gson gson = new Gson();
                    MyOutParam myOutParam = gson.fromJson(result, MyOutParam.class);
                    // A non-zero code adds nothing, yet still reaches the status-1 post below,
                    // which counts as a load with data.
                    if (myOutParam.getCode() == 0) {

                        // No records counts as a failed load (status 0). After load-more this
                        // makes the handler step `page` back.
                        if (EmptyCheck.isListEmpty(myOutParam.getRecords())) {
                            postResult(messageHandler, 16, String.valueOf(pageNumber), 0);
                            return;
                        }
                        ArrayList<MyBean> myBeans = myOutParam.getRecords();
                        for (int i = 0; i < myBeans.size(); i++) {
                            MyBean bean = myBeans.get(i);
                            TemplateBean template = bean.getFormwork();
                            // Records whose template preview lacks an image or a video are
                            // skipped. The template's preview is then replaced by one built from
                            // the record's own cover and video.
                            if (template.getPreview().getImage() == null || template.getPreview().getVideo() == null) {
                                continue;
                            }
                            int userId = bean.getId();
                            String image = bean.getCover();
                            String video = bean.getVideo();
                            String name = bean.getName();
                            Preview preview = new Preview();
                            preview.setImage(image);
                            preview.setVideo(video);
                            template.setUserId(userId);
                            template.setPreview(preview);
                            template.setName(name);
                            template.setShortCode(bean.getShortCode());
                            templates.add(template);
                        }
                    }
                    postResult(messageHandler, 16, String.valueOf(pageNumber), 1);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    postResult(messageHandler, 16, String.valueOf(pageNumber), 0);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 0:
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    // obj holds the loaded page number, arg1 is 1 when data was loaded
                    if ("1".equals(msg.obj.toString())) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                        // Rollback applies only if the failed page is still the current one. For
                        // example, if page 3 fails while `page` is 3, then `page` becomes 2 and
                        // the next pull asks for 3 again. If a refresh has meanwhile reset `page`
                        // to 1, the stale "3" does not match and `page` stays 1.
                        if (msg.arg1 == 0 && String.valueOf(page).equals(msg.obj.toString())) {
                            page -= 1;
                        }
                    }
                    // The empty view changes only while on page 1. A failed load hides nothing and
                    // shows the view only if the list is empty; a load with data hides it.
                    if (page == 1) {
                        switch (msg.arg1) {
                            case 0:
                                if (templates.size() <= 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1:
                                emptyView.setVisibility(View.GONE);
                                break;
                        }
                    }
                    // The whole list is redrawn on every result, including failed ones.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Packs the request code into `what`, the tag into `obj` and the status into `arg1`, then
     * sends it to the given handler.
     */
    public void postResult(Handler mHandler, int code, String tag, int status) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = tag;
        msg.arg1 = status;
        mHandler.sendMessage(msg);
    }


    /**
     * When online, resets `page` to 1 and reloads. Otherwise it shows the network-error toast
     * (only while attached) and ends the refresh animation on the main thread, without sending a
     * request.
     */
    private com.scwang.smart.refresh.layout.listener.OnRefreshListener refreshListener = new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
        @Override
        public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                page = 1;
                loadTemplates(page);
            } else {
                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ToastUtils.showToast(getResources().getString(R.string.network_error));
                        }
                        refreshLayout.finishRefresh();
                    }
                });
            }
        }
    };


    private com.scwang.smart.refresh.layout.listener.OnLoadMoreListener loadMoreListener = new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                // The page advances before the request is sent and steps back if the load fails
                // or returns no records.
                page += 1;
                loadTemplates(page);
            } else {
                ThreadHelper.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ToastUtils.showToast(getResources().getString(R.string.network_error));
                        }
                        refreshLayout.finishLoadMore();
                    }
                });
            }
        }
    };
}
