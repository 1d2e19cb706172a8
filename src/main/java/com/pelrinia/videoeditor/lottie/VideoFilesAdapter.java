/*
 * Shows a numbered strip of video slots, one per VideoBean. Whether a slot is filled is not read
 * from the bean. It is decided by the static ApiConfig.labelMap keyed by adapter position. Filled
 * slots show an image whose URI comes from ApiConfig.descMap when it has that position, and from
 * labelMap otherwise. They also show a clear button. Empty slots show a white placeholder with the
 * merge mask. Taps on the clear button and the thumbnail go to the listener set through
 * setListener, and a missing listener is ignored.
 */
package com.pelrinia.videoeditor.lottie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.bean.VideoBean;
import com.pelrinia.videoeditor.utils.AppUtils;

import app.config.ApiConfig;

import java.util.HashMap;
import java.util.List;

class VideoFilesAdapter extends RecyclerView.Adapter {

    private List<VideoBean> videos;
    private Context context;
    private OnFilesItemClickListener listener;
    private LayoutInflater inflater;

    public VideoFilesAdapter(Context context, List<VideoBean> videos) {
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        final FilesViewHolder holder = (FilesViewHolder) viewHolder;
        // Slot numbers are 1-based: position 0 shows "1".
        holder.num.setText((position + 1) + "");
        final VideoBean bean = videos.get(position);
        // Converts the bean's millisecond duration to seconds before rounding through
        // AppUtils.roundTo. The time label is hidden a few lines below, so this text is prepared
        // but not shown.
        double duration = AppUtils.roundTo(bean.getDuration() / 1000.0, 1, 5);
        holder.time.setText(duration + "s");
        holder.clear.setVisibility(View.VISIBLE);
        holder.num.setVisibility(View.VISIBLE);
        holder.time.setVisibility(View.GONE);

        // descMap overrides labelMap for the same position; for example, with labelMap {2: a} and
        // descMap {2: b}, slot 3 loads b.
        if (ApiConfig.labelMap.containsKey(position)) {
            String uri = ApiConfig.labelMap.get(position);
            if (ApiConfig.descMap.containsKey(position)) {
                uri = ApiConfig.descMap.get(position);
            }
            // Skips both Glide caches, so each bind fetches the URI again instead of reusing an
            // earlier image stored for the same string.
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context)
                    .load(uri)
                    .apply(options)
                    .into(holder.thumbnail);
            holder.border.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
            holder.mergeMask.setVisibility(View.GONE);
        } else {
            holder.border.setVisibility(View.GONE);
            holder.clear.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
            holder.mergeMask.setVisibility(View.VISIBLE);
            holder.thumbnail.setImageResource(R.drawable.files_white_bg);
        }

        // Clicks are ignored while no listener is set.
        holder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClearClick(position, viewHolder);
                }
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every thumbnail tap records an analytics event before dispatching, with
                // ApiConfig.cacheDir sent both as template_id and as the second argument.
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("template_id", ApiConfig.cacheDir);
                AppUtils.trackEvent(extra, ApiConfig.cacheDir, "edit_replace_btn_click");

                // onEditClick is chosen only when the bean's sourceId is 0 and the clear button is
                // hidden, which happens only for slots missing from labelMap. Any other tap,
                // including one with no listener that then does nothing, goes to the else branch.
                if (null != listener && bean.getSourceId() == 0 && holder.clear.getVisibility() == View.GONE) {
                    listener.onEditClick(position, viewHolder);
                } else {
                    if (null != listener) {
                        listener.onItemClick(position);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FilesViewHolder(inflater.inflate(R.layout.new_item_files_list, viewGroup, false));
    }

    public final class FilesViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView border;
        public ImageView clear;
        public TextView time;
        public TextView num;
        public ImageView mask;
        public TextView mergeMask;

        FilesViewHolder(View item) {
            super(item);
            thumbnail = item.findViewById(R.id.files_list_img);
            border = item.findViewById(R.id.files_list_border);
            clear = item.findViewById(R.id.files_list_clear);
            time = item.findViewById(R.id.files_list_time);
            num = item.findViewById(R.id.files_list_num);
            mask = item.findViewById(R.id.files_list_mask);
            mergeMask = item.findViewById(R.id.files_merge_mask);
        }
    }

    /**
     * Callbacks receive the bound position; onClearClick and onEditClick also receive the holder
     * so the caller can update that row directly.
     */
    public interface OnFilesItemClickListener {

        void onItemClick(int position);

        void onClearClick(int position, RecyclerView.ViewHolder viewHolder);

        void onEditClick(int position, RecyclerView.ViewHolder viewHolder);
    }

    /**
     * May be called before or after binding, because each click reads the field when it fires.
     */
    public void setListener(OnFilesItemClickListener listener) {
        this.listener = listener;
    }
}
