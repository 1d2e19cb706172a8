/*
 * Shows a grid of MediaBean thumbnails loaded with Glide, in cells of itemSize by itemSize pixels.
 * Each bind compares the bean's path with the static LReFilesActivity.selectedPath and shows the
 * sign view only on the matching cell. Taps go to the listener set through setOnItemClickListener,
 * which must be registered before any cell can be tapped. That is because the click handler calls
 * it without a null check.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.bean.MediaBean;

import java.util.List;

public class MediaGridAdapter2 extends RecyclerView.Adapter<MediaGridAdapter2.GridViewHolder> {

    private Context context;
    private List<MediaBean> medias;
    /**
     * Side length in pixels of every cell, applied as both width and height of each item's layout
     * params.
     */
    private int itemSize;
    private OnMediaItemClickListener listener;

    public MediaGridAdapter2(Context context, List<MediaBean> medias, int itemSize) {
        this.context = context;
        this.medias = medias;
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }


    @Override
    public void onBindViewHolder(@NonNull final GridViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        MediaBean bean = medias.get(position);
        // The duration label is hidden on every bind, so this grid never shows it.
        holder.duration.setVisibility(View.GONE);

        Glide.with(context)
                .load(bean.getPath())
                .into(holder.thumbnail);

        // selectedPath is read on each bind, so after it changes the adapter must be notified
        // before the sign moves to the new cell.
        if (LReFilesActivity.selectedPath.equals(bean.getPath())) {
            holder.sign.setVisibility(View.VISIBLE);
        } else {
            holder.sign.setVisibility(View.GONE);
        }

        // The position captured here is the one at bind time; if items are inserted or removed
        // without a rebind, the listener receives a stale index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, position);
            }
        });
        // Forces a square cell, overriding whatever size the inflated layout declared.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
        holder.itemView.setLayoutParams(params);
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.new_item_grid, parent, false));
    }

    public final class GridViewHolder extends RecyclerView.ViewHolder {

        public TextView sign;
        public TextView duration;
        public ImageView thumbnail;

        GridViewHolder(View itemView) {
            super(itemView);
            sign = itemView.findViewById(R.id.grid_sign);
            duration = itemView.findViewById(R.id.grid_dur);
            thumbnail = itemView.findViewById(R.id.grid_video);
        }
    }

    public interface OnMediaItemClickListener {
        void onItemClick(GridViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnMediaItemClickListener listener) {
        this.listener = listener;
    }
}
