/*
 * Shows one numbered slot per VideoBean in a RecyclerView, and takes each slot's look from the
 * shared ApiConfig maps rather than from the bean. A slot with a labelMap entry shows its image
 * and a clear button. An empty slot shows a blank background, plus a border when its position
 * equals the activity's currentIndex. Taps on a slot or on its clear button go to the
 * OnFilesActionListener set through setOnFilesActionListener, and nothing is forwarded until one
 * is set.
 */
package com.pelrinia.videoeditor.lottie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.bean.VideoBean;

import app.config.ApiConfig;

import java.util.List;

public class FilesListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<VideoBean> videoList;
    /**
     * Read only for currentIndex, which marks the highlighted empty slot.
     */
    private LFilesActivity activity;
    private FilesListAdapter.OnFilesActionListener actionListener;

    public FilesListAdapter(LFilesActivity activity, Context context, List<VideoBean> videos) {
        this.activity = activity;
        this.context = context;
        this.videoList = videos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.videoList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilesListAdapter.FilesViewHolder(this.inflater.inflate(R.layout.new_item_files_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final VideoBean bean = this.videoList.get(position);
        final FilesListAdapter.FilesViewHolder viewHolder = (FilesListAdapter.FilesViewHolder) holder;
        // Slot numbers are one-based, so position 0 shows "1".
        viewHolder.numberText.setText("" + (position+1));
        viewHolder.timeText.setVisibility(View.GONE);
        // Memory and disk caching are both off, so an image rewritten at the same path is loaded
        // afresh each bind instead of coming from a cache.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // Reset to true on every bind, so a bound row passes the clickable check in the item
        // listener.
        viewHolder.clickable = true;
        String imgPath;
        // labelMap and descMap are keyed by slot position, and a descMap entry wins. With labelMap
        // {2: "a.jpg"} and descMap {2: "d/x.png"}, the third slot loads d/x.png. With only
        // labelMap {2: "a.jpg"}, it loads a.jpg.
        if (ApiConfig.labelMap.containsKey(position)){
            imgPath = ApiConfig.labelMap.get(position);
            if(ApiConfig.descMap.containsKey(position)){
                imgPath = ApiConfig.descMap.get(position);
            }
            Glide.with(this.context).load(imgPath).apply(options).into(viewHolder.thumbImage);
            viewHolder.clearImage.setVisibility(View.VISIBLE);
            viewHolder.borderImage.setVisibility(View.GONE);
            viewHolder.maskImage.setVisibility(View.GONE);
        } else {
            // Every view's visibility is set in both branches because recycled holders keep
            // whatever state their previous binding left.
            if (this.activity.currentIndex == position){
                viewHolder.borderImage.setVisibility(View.VISIBLE);
            }else{
                viewHolder.borderImage.setVisibility(View.GONE);
            }
            viewHolder.clearImage.setVisibility(View.GONE);
            viewHolder.thumbImage.setImageResource(R.drawable.files_white_bg);
            viewHolder.maskImage.setVisibility(View.GONE);
        }
        // Listeners are recreated on each bind and capture this binding's position. The listener
        // field is read at tap time, so a listener set after binding still receives taps.
        viewHolder.clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FilesListAdapter.this.actionListener != null) {
                    FilesListAdapter.this.actionListener.onClearClick(holder, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (FilesListAdapter.this.actionListener != null) {
                    if(viewHolder.clickable) {
                        FilesListAdapter.this.actionListener.onItemClick(position);
                    }
                }
            }
        });
    }

    public void setOnFilesActionListener(FilesListAdapter.OnFilesActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does no view lookups.
     * clickable starts false and gates item taps until the row is bound.
     */
    public final class FilesViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public ImageView borderImage;
        public ImageView clearImage;
        public TextView timeText;
        public TextView numberText;
        public ImageView maskImage;
        public boolean clickable = false;

        FilesViewHolder(View view) {
            super(view);
            this.thumbImage = (ImageView) view.findViewById(R.id.files_list_img);
            this.borderImage = (ImageView) view.findViewById(R.id.files_list_border);
            this.clearImage = (ImageView) view.findViewById(R.id.files_list_clear);
            this.timeText = (TextView) view.findViewById(R.id.files_list_time);
            this.numberText = (TextView) view.findViewById(R.id.files_list_num);
            this.maskImage = (ImageView) view.findViewById(R.id.files_list_mask);
        }
    }

    /**
     * onItemClick reports a row tap, and onClearClick reports a tap on that row's clear button
     * together with its holder.
     */
    public interface OnFilesActionListener {
        void onItemClick(int position);

        void onClearClick(RecyclerView.ViewHolder holder, int position);
    }
}
