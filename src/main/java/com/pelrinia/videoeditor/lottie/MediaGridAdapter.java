/*
 * Shows media files as square thumbnails in a RecyclerView grid. Each file whose path already
 * appears as a value in ApiConfig.labelMap gets a sign. Cells take their size from the width given
 * to the constructor, images load through Glide, and taps go to the listener from
 * setOnItemClickListener. That listener is called with no null check, so it must be set before the
 * first tap.
 */
package com.pelrinia.videoeditor.lottie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.bean.MediaBean;

import app.config.ApiConfig;

import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaViewHolder> {
    private Context context;
    private int itemSize;
    private List<MediaBean> mediaList;
    private OnItemClickListener itemClickListener;

    /**
     * width sets both sides of every cell.
     */
    public MediaGridAdapter(Context context, List<MediaBean> mediaList, int width) {
        this.context = context;
        this.mediaList = mediaList;
        context.getContentResolver();
        this.itemSize = width;
    }

    @Override
    public int getItemCount() {
        return this.mediaList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MediaBean mediaBean = this.mediaList.get(position);
        holder.durationText.setShadowLayer(1.0f, 0.0f, 0.5f, ContextCompat.getColor(this.context, R.color.black));
        // containsValue scans every labelMap value, so the sign marks an image already used in any
        // slot, not only the current one.
        if (ApiConfig.labelMap.containsValue(mediaBean.getPath())) {
            holder.signText.setVisibility(View.VISIBLE);
        } else {
            holder.signText.setVisibility(View.GONE);
        }
        // Duration is hidden for every item even though its shadow is set above.
        holder.durationText.setVisibility(View.GONE);
        // Memory caching is skipped, while RESOURCE keeps the decoded, resized image on disk.
        // Scrolling back therefore reloads the thumbnail from that disk cache rather than decoding
        // the original file again.
        RequestOptions options = new RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this.context)
                .load(mediaBean.getPath()).apply(options).into(holder.thumbImage);
        // The layout params are replaced on every bind so each cell is itemSize by itemSize.
        holder.itemView.setLayoutParams(new AbsListView.LayoutParams(this.itemSize, this.itemSize));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time.
                itemClickListener.onItemClick(holder, position);
            }
        });
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.new_item_grid, parent, false));
    }

    public final class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public TextView durationText;
        public TextView signText;

        MediaViewHolder(View view) {
            super(view);
            this.signText = (TextView) view.findViewById(R.id.grid_sign);
            this.durationText = (TextView) view.findViewById(R.id.grid_dur);
            this.thumbImage = (ImageView) view.findViewById(R.id.grid_video);
        }
    }

    /**
     * Swaps the list reference and redraws every cell. Later edits to the passed list show only
     * after another notify.
     */
    public void setMediaList(List<MediaBean> list) {
        this.mediaList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Receives the tapped holder along with its position, so the caller can change that cell
     * directly.
     */
    public interface OnItemClickListener {
        void onItemClick(MediaGridAdapter.MediaViewHolder holder,int position);
    }

}
