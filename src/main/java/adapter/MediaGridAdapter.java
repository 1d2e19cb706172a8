/*
 * Shows a grid of square MediaBean thumbnails. The item whose path equals the static
 * ImgFilesActivity.selectedImagePath gets a mark, and items whose type is not 0 get a formatted
 * duration. Taps go straight to MediaItemClickListener with the holder and position; nothing in
 * this adapter changes the selection.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.activity.ImgFilesActivity;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.utils.TimeFormatter;

import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaGridViewHolder> {

    private Context context;

    private List<MediaBean> mediaList;

    /**
     * Width and height in pixels applied to every cell on bind.
     */
    private int itemSize;

    private MediaItemClickListener listener;

    public MediaGridAdapter(Context context, List<MediaBean> mediaList, int itemSize) {
        this.context = context;
        this.mediaList = mediaList;
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public void onBindViewHolder(MediaGridViewHolder holder, final int position) {
        final MediaBean media = mediaList.get(position);

        holder.duration.setShadowLayer(1f, 0, 0.5f, context.getResources().getColor(R.color.black));
        Glide.with(context).load(media.getPath())
                .into(holder.video);

        // The mark follows a static field read on each bind, so it only changes when the row is
        // bound again; that field must be non-null here.
        if (ImgFilesActivity.selectedImagePath.equals(media.getPath())) {
            holder.sign.setVisibility(View.VISIBLE);
        } else {
            holder.sign.setVisibility(View.GONE);
        }

        // Type 0 items get no duration label; any other type shows TimeFormatter's format of
        // getDuration().
        if (media.getType() == 0) {
            holder.duration.setVisibility(View.GONE);
        } else {
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(TimeFormatter.formatDuration(media.getDuration()));
        }

        // There is no null check here, so setListener must have been called before the first tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder, position);
            }
        });

        // Set on every bind, so each recycled cell is sized itemSize by itemSize.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public MediaGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaGridViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.new_item_grid, parent, false));
    }

    public void setListener(MediaItemClickListener listener) {this.listener = listener;}

    public interface MediaItemClickListener {
        void onItemClick(MediaGridViewHolder holder, int position);
    }

    public final class MediaGridViewHolder extends RecyclerView.ViewHolder {

        public TextView sign;

        public TextView duration;

        public ImageView video;


        MediaGridViewHolder(View itemView) {
            super(itemView);
            sign = itemView.findViewById(R.id.grid_sign);
            duration = itemView.findViewById(R.id.grid_dur);
            video = itemView.findViewById(R.id.grid_video);
        }

    }
}
