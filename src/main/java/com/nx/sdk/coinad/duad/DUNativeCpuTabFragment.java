package com.nx.sdk.coinad.duad;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.bumptech.glide.Glide;
import com.nx.sdk.coinad.ad.NXExpressAD;
import com.nx.sdk.coinad.manager.ADManager;
import com.nx.sdk.coinad.report.ADReport;
import com.pelrinia.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import app.ad.provider.CpuAdCacheListener;
import app.ad.provider.NewsClickListener;
import app.ad.util.DisplayUtil;
import app.ad.view.ListBackHandler;

/**
 * One tab of the Baidu news feed (channel 2): the news of one channel id, page by page, with an
 * express ad row after every AD_EVERY news items.
 */
public class DUNativeCpuTabFragment extends Fragment implements ListBackHandler {
    public static final String TAG = "DUNativeCpuTabFragment";
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_AD = 2;
    public static final int AD_EVERY = 6;

    public Context mContext;
    public int mChannelId;
    public String mFrom = "";
    public String mTitle = "";
    public int mPage = 1;
    public List<Item> mDataList = new ArrayList<>();
    public RecyclerView mRecyclerView;
    public NewsAdapter mAdapter;

    public static class Item {
        public int type;
        public IBasicCPUData data;

        public Item(int type, IBasicCPUData data) {
            this.type = type;
            this.data = data;
        }
    }

    public static Fragment newInstance(int channelId, String from, String title) {
        DUNativeCpuTabFragment fragment = new DUNativeCpuTabFragment();
        Bundle args = new Bundle();
        args.putInt("channel", channelId);
        args.putString("from", from);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        Bundle args = getArguments();
        if (args != null) {
            mChannelId = args.getInt("channel", readChannel(args));
            mFrom = args.getString("from", "");
            mTitle = args.getString("title", "");
        }
        mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new NewsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        loadNews();
        return mRecyclerView;
    }

    /**
     * The channel id of a tab opened with a "TAB_ID" argument.
     */
    public int readChannel(Bundle args) {
        try {
            return Integer.parseInt(args.getString("TAB_ID", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void loadNews() {
        String appId = ADManager.getInstance(mContext).getAPPID(2);
        if (appId.isEmpty()) {
            return;
        }
        new NativeCPUManager(mContext, appId, new NativeCPUManager.CPUAdListener() {
            @Override
            public void onAdLoaded(List<IBasicCPUData> list) {
                for (IBasicCPUData data : list) {
                    mDataList.add(new Item(TYPE_NEWS, data));
                    if (mDataList.size() % (AD_EVERY + 1) == AD_EVERY) {
                        mDataList.add(new Item(TYPE_AD, null));
                    }
                }
                mPage++;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdError(String msg, int code) {
                app.ad.log.AdLog.logError(TAG, "news load failed: " + msg);
            }
        }).loadAd(mPage, mChannelId, true);
    }

    public void clickNews(IBasicCPUData data) {
        data.handleClick(getView());
        if (getActivity() != null && !getActivity().isFinishing()) {
            ADReport.reportFunc(mContext, getActivity().getClass().getSimpleName() + "_news_click," + mTitle);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isListTop()) {
            return false;
        }
        mRecyclerView.scrollToPosition(0);
        return true;
    }

    @Override
    public boolean isListTop() {
        return mRecyclerView == null || !mRecyclerView.canScrollVertically(-1);
    }

    public static class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {
        public final DUNativeCpuTabFragment outer;

        public NewsAdapter(DUNativeCpuTabFragment outer) {
            this.outer = outer;
        }

        @Override
        public int getItemViewType(int position) {
            return outer.mDataList.get(position).type;
        }

        @NonNull
        @Override
        public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = viewType == TYPE_NEWS
                    ? LayoutInflater.from(parent.getContext()).inflate(R.layout.nx_news_item, parent, false)
                    : new FrameLayout(parent.getContext());
            if (viewType != TYPE_NEWS) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new NewsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
            Item item = outer.mDataList.get(position);
            if (item.type == TYPE_NEWS) {
                ((TextView) holder.contentView.findViewById(R.id.nx_news_title)).setText(item.data.getTitle());
                ImageView image = holder.contentView.findViewById(R.id.nx_news_image);
                List<String> urls = item.data.getImageUrls();
                if (urls != null && !urls.isEmpty()) {
                    Glide.with(outer.mContext).load(urls.get(0)).into(image);
                } else {
                    Glide.with(outer.mContext).clear(image);
                    image.setImageDrawable(null);
                }
                item.data.onImpression(holder.contentView);
                holder.contentView.setOnClickListener(new NewsClickListener(this, holder));
            } else {
                Context context = outer.mContext;
                NXExpressAD ad = new NXExpressAD(context, DisplayUtil.getScreenWidthDp(context), outer.mFrom + "," + outer.mTitle);
                ad.setAdListener(new CpuAdCacheListener(this, holder));
                ad.fill((ViewGroup) holder.contentView);
                ad.show();
            }
        }

        @Override
        public int getItemCount() {
            return outer.mDataList.size();
        }
    }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        public final View contentView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
        }
    }
}
