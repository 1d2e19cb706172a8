/*
 * Binds square MediaBean cells in a grid. The item whose path matches ReFilesActivity.selectedPath
 * gets a check mark, and every item of non-zero type gets a duration label. Selection is held in
 * that static field outside the adapter, and cell taps are handed to ReFilesItemClickListener with
 * the holder and position.
 */
package adapter;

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
import com.pelrinia.videoeditor.activity.ReFilesActivity;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.utils.TimeFormatter;

import java.util.List;

public class ReFilesGridAdapter extends RecyclerView.Adapter<ReFilesGridAdapter.ReFilesGridViewHolder> {

    private Context context;

    private List<MediaBean> mediaList;

    /**
     * Side length of each cell, in pixels.
     */
    private int itemSize;

    private ReFilesItemClickListener listener;

    public ReFilesGridAdapter(Context context, List<MediaBean> mediaList, int itemSize) {
        this.context = context;
        this.mediaList = mediaList;
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ReFilesGridViewHolder holder, final int position) {
        final MediaBean media = mediaList.get(position);

        // The shadow is applied even when the duration label ends up hidden below.
        holder.duration.setShadowLayer(1f, 0, 0.5f, context.getResources().getColor(R.color.black));
        Glide.with(context).load(media.getPath())
                .into(holder.video);

        // ReFilesActivity.selectedPath is compared with equals, so it must not be null; rows show
        // a change to it only after they are bound again.
        if (ReFilesActivity.selectedPath.equals(media.getPath())) {
            holder.sign.setVisibility(View.VISIBLE);
        } else {
            holder.sign.setVisibility(View.GONE);
        }

        // Type 0 means no duration label; other types show the duration formatted by
        // TimeFormatter.
        if (media.getType() == 0) {
            holder.duration.setVisibility(View.GONE);
        } else {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(TimeFormatter.formatDuration(media.getDuration()));
        }

        // The listener is called without a null check, so one must be set before any cell can be
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, position);
            }
        });

        // Fixes the cell to itemSize on both sides on each bind.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
        holder.itemView.setLayoutParams(params);
    }

    @NonNull
    @Override
    public ReFilesGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReFilesGridViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.new_item_grid, parent, false));
    }

    public void setListener(ReFilesItemClickListener listener) {this.listener = listener;}

    public interface ReFilesItemClickListener {
        void onItemClick(ReFilesGridViewHolder holder, int position);
    }

    public final class ReFilesGridViewHolder extends RecyclerView.ViewHolder {

        public TextView sign;

        public TextView duration;

        //图片资源
        public ImageView video;


        ReFilesGridViewHolder(View itemView) {
            super(itemView);
            sign = itemView.findViewById(R.id.grid_sign);
            duration = itemView.findViewById(R.id.grid_dur);
            video = itemView.findViewById(R.id.grid_video);
        }
    }
}
