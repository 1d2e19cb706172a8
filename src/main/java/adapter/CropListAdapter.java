/*
 * Keeps an ordered list of image paths for a horizontal strip of crop thumbnails, each cell forced
 * to one fixed width. Paths only ever grow through addPath, which appends and announces the single
 * new row, and onBindViewHolder loads the path at that row with Glide.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrinia.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 剪辑列表适配器
 */

public class CropListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> paths = new ArrayList<>();
    /**
     * Pixel width applied to every thumbnail; it is cast to int when a holder is created.
     */
    private long thumbWidth;

    public CropListAdapter(Context context, long thumbWidth) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.thumbWidth = thumbWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CropViewHolder(inflater.inflate(R.layout.new_item_crop_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CropViewHolder cropViewHolder = (CropViewHolder) holder;
        // Skipping the memory cache while keeping the decoded resource on disk means rebinding
        // reloads from disk, not from memory.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(paths.get(position)).apply(options).into(cropViewHolder.thumb);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void addPath(String path) {
        paths.add(path);
        // The new item is always last, e.g. adding a third path announces index 2.
        notifyItemInserted(paths.size() - 1);
    }

    private final class CropViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        CropViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.thumb);
            // The cast requires the thumb's parent in new_item_crop_list to be a LinearLayout. The
            // width is fixed once per holder here, not on each bind.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
            params.width = (int) thumbWidth;
            thumb.setLayoutParams(params);
        }
    }
}
