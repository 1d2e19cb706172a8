/*
 * Binds one numbered slot per VideoBean and picks one of three looks from the video's source id
 * and from position-keyed URL maps in ApiConfig. A slot with a non-zero source id shows its
 * duration and the image from ApiConfig.titleMap. A zero-id slot with an entry in
 * ApiConfig.labelMap shows a freshly loaded image, its duration and a clear button. Any other slot
 * shows a white placeholder with the merge mask. Taps on the clear button and on the image go to
 * FilesActionListener, and image taps log a tracking event first.
 */
package adapter;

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
import com.pelrinia.videoeditor.utils.AppUtils;
import app.config.ApiConfig;

import java.util.HashMap;
import java.util.List;

public class FilesListAdapter extends RecyclerView.Adapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Read by index on each bind; the ApiConfig maps are looked up with the same adapter position,
     * so their keys must match this list's order.
     */
    private List<VideoBean> videos;

    private FilesActionListener listener;

    public FilesListAdapter(Context context, List<VideoBean> videos) {
        this.context = context;
        this.videos = videos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final FilesViewHolder filesHolder = (FilesViewHolder) holder;

        /**
         * 视频的选择和更换
         */
        filesHolder.num.setText((position + 1) + "");

        final VideoBean video = videos.get(position);

        // Converts milliseconds to seconds before rounding, e.g. 12345 ms becomes 12.345 before
        // AppUtils.roundTo.
        double duration = AppUtils.roundTo(video.getDuration() / 1000.0, 1, 5);
        filesHolder.time.setText(duration + "s");
        filesHolder.time.setShadowLayer(1f, 0, 0.5f, context.getResources().getColor(R.color.black));

        // Non-zero source id: no clear button or mask, duration shown, and the titleMap image;
        // with no titleMap entry the image is cleared so a recycled holder does not keep an
        // earlier picture.
        if (video.getSourceId() != 0) {
            filesHolder.clear.setVisibility(View.GONE);
            filesHolder.mask.setVisibility(View.GONE);
            filesHolder.time.setVisibility(View.VISIBLE);
            filesHolder.time.setTextColor(context.getResources().getColor(R.color.white));
            if (ApiConfig.titleMap.containsKey(position)) {
                String map = ApiConfig.titleMap.get(position);
                Glide.with(context).load(map).into(filesHolder.image);
            } else {
                Glide.with(context).clear(filesHolder.image);
            }
            filesHolder.border.setVisibility(View.GONE);
            filesHolder.mergeMask.setVisibility(View.GONE);
        } else {
            filesHolder.clear.setVisibility(View.VISIBLE);

            if (ApiConfig.labelMap.containsKey(position)) {
                String labelUrl = ApiConfig.labelMap.get(position);
                String videoUrl;
                // descMap takes precedence over labelMap as the image source when both hold this
                // position; otherwise the labelMap URL itself is loaded.
                if (ApiConfig.descMap.containsKey(position)) {
                    videoUrl = ApiConfig.descMap.get(position);
                } else {
                    videoUrl = labelUrl;
                }

                // With both memory and disk caching off, each bind loads the source again instead
                // of reusing an earlier decode of the same URL.
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                Glide.with(context).load(videoUrl).apply(options).into(filesHolder.image);

                filesHolder.border.setVisibility(View.GONE);
                filesHolder.mask.setVisibility(View.GONE);
                filesHolder.mergeMask.setVisibility(View.GONE);
                filesHolder.time.setVisibility(View.VISIBLE);
                filesHolder.time.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                // Zero-id slot with no URL: shown as an empty placeholder with the clear button
                // and duration hidden, which sends the image tap below to onItemClick.
                filesHolder.border.setVisibility(View.GONE);
                filesHolder.clear.setVisibility(View.GONE);
                filesHolder.mask.setVisibility(View.GONE);
                filesHolder.time.setVisibility(View.GONE);
                filesHolder.mergeMask.setVisibility(View.VISIBLE);
                filesHolder.image.setImageResource(R.drawable.files_white_bg);
            }
        }

        filesHolder.num.setVisibility(View.VISIBLE);


        filesHolder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClearClick(position, holder);
            }
        });
        filesHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> eventMap = new HashMap<>();

                // ApiConfig.cacheDir is sent both as the template_id property and as the second
                // trackEvent argument.
                eventMap.put("template_id", ApiConfig.cacheDir);
                AppUtils.trackEvent(eventMap, ApiConfig.cacheDir, "edit_replace_btn_click");

                // Routing reads the clear button's current visibility. Only a zero-id slot without
                // a clear button, the placeholder case above, goes to onItemClick. Zero-id slots
                // with a clear button and all non-zero-id slots go to onAddClick. With no listener
                // set, the tap only logs the event.
                if (listener != null
                        && video.getSourceId() == 0
                        && filesHolder.clear.getVisibility() == View.GONE) {
                    listener.onItemClick(position, holder);
                } else if (listener != null) {
                    listener.onAddClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilesViewHolder(inflater.inflate(R.layout.new_item_files_list, parent, false));
    }

    public void setListener(FilesActionListener listener) {this.listener = listener;}

    /**
     * Each callback receives the adapter position captured when the row was bound.
     */
    public interface FilesActionListener {
        void onItemClick(int position, RecyclerView.ViewHolder holder);

        void onClearClick(int position, RecyclerView.ViewHolder holder);

        void onAddClick(int position);
    }

    public final class FilesViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ImageView border;

        public ImageView clear;

        public TextView time;

        public TextView num;

        public ImageView mask;

        public TextView mergeMask;


        FilesViewHolder(View h) {
            super(h);
            image = h.findViewById(R.id.files_list_img);
            border = h.findViewById(R.id.files_list_border);
            clear = h.findViewById(R.id.files_list_clear);
            time = h.findViewById(R.id.files_list_time);
            num = h.findViewById(R.id.files_list_num);
            mask = h.findViewById(R.id.files_list_mask);
            mergeMask = h.findViewById(R.id.files_merge_mask);
        }

    }
}
