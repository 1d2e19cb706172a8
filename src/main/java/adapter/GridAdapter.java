/*
 * Shows picked-from-device media in a square grid, where images and videos share one thumbnail
 * path and videos also show a duration label. A sign label marks any item whose path already
 * appears among ApiConfig.labelMap's values, which ties the grid to the clip slots' state.
 * setItems swaps the whole list and redraws it, and taps go to the listener with the holder and
 * position.
 */
package adapter;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.utils.TimeFormatter;

import app.config.ApiConfig;

import java.util.List;

/**
 * GridView图片加载适配器
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
    private Context context;
    private List<MediaBean> items;
    private int itemSize;
    private OnGridClickListener listener;

    public GridAdapter(Context context, List<MediaBean> uriList, int itemSize) {
        this.context = context;
        this.items = uriList;
        this.context.getContentResolver();
        this.itemSize = itemSize;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.new_item_grid, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        MediaBean media = items.get(position);
        holder.durationText.setShadowLayer(1, 0, 0.5f, context.getResources().getColor(R.color.black));
        // Checking the map's values does a linear scan of the labelMap for each bound cell.
        if (ApiConfig.labelMap.containsValue(media.getPath()))
            holder.signText.setVisibility(View.VISIBLE);
        else
            holder.signText.setVisibility(View.GONE);
        // Type 0 is treated as a still image with no duration.
        if (media.getType() == 0) {
            holder.durationText.setVisibility(View.GONE);
            //加载图片
            RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context).load(media.getPath()).apply(options).into(holder.videoThumb);
        } else {
            holder.durationText.setVisibility(View.VISIBLE);
            //加载缩略图
            RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context).load(media.getPath()).apply(options).into(holder.videoThumb);
            String time = TimeFormatter.formatDuration(media.getDuration());
            // A clip that formats as "00:00" is shown as "00:01", so no video reads as zero
            // length.
            if (time.equals("00:00"))
                holder.durationText.setText("00:01");
            else
                holder.durationText.setText(time);
        }
        //调整子项大小
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
        holder.itemView.setLayoutParams(params);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so setOnItemClickListener must be called before a cell is
                // tapped.
                listener.onGridClick(holder, position);                
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 刷新数据
     * @param items
     */
    public void setItems(List<MediaBean> items) {
        this.items = items;
        // A full refresh, since the new list can differ at any position.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnGridClickListener listener){
        this.listener = listener;
    }

    public final class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView videoThumb;
        public TextView durationText, signText;

        GridViewHolder(View view) {
            super(view);
            signText = view.findViewById(R.id.grid_sign);
            durationText = view.findViewById(R.id.grid_dur);
            videoThumb = view.findViewById(R.id.grid_video);
        }
    }

    /**
     * 选择监听
     */
    public interface OnGridClickListener{
        void onGridClick(GridViewHolder holder, int which);
    }
}
