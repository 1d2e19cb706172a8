/*
 * Renders the numbered slots of a clip list, where each slot is empty, filled by the user, or
 * fixed by the source. The row state comes from the shared ApiConfig maps, keyed by position, and
 * from the activity's nextClipIndex. labelMap and descMap give a user-filled slot's image, and
 * titleMap gives a fixed slot's image. A slot with sourceId 0 is selectable and can be filled or
 * cleared; any other sourceId shows its titleMap image and ignores taps. The listener gets clear
 * taps through onFileClick and row taps through onFileSelected.
 */
package adapter;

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
import com.pelrinia.videoeditor.activity.FilesActivity;
import com.pelrinia.videoeditor.bean.VideoBean;
import com.pelrinia.videoeditor.utils.AppUtils;

import app.config.ApiConfig;

import java.util.List;

/**
 * 剪辑列表适配器
 */

public class FilesAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Read on every bind for nextClipIndex, which marks the slot to fill next.
     */
    private FilesActivity activity;
    private LayoutInflater inflater;
    private List<VideoBean> videos;
    private OnFilesClickListener listener;

    public FilesAdapter(FilesActivity activity, Context context, List<VideoBean> videos) {
        this.activity = activity;
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilesViewHolder(inflater.inflate(R.layout.new_item_files_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoBean video = videos.get(position);
        FilesViewHolder filesViewHolder = (FilesViewHolder) holder;
        // Slot numbers are 1-based for display, so position 0 shows "1".
        filesViewHolder.numberText.setText(position + 1 + "");
        // Duration is in milliseconds, e.g. 2345 becomes 2.345 before AppUtils.roundTo.
        double duration = (double) video.getDuration() / 1000.0;
        //毫秒转秒
        duration = AppUtils.roundTo(duration, 1, 5);
        filesViewHolder.timeText.setText(duration + "s");
        filesViewHolder.timeText.setShadowLayer(1, 0, 0.5f, context.getResources().getColor(R.color.black));
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        // sourceId 0 marks a slot the user may fill.
        if (video.getSourceId() == 0) {
            filesViewHolder.selectable = true;
            // A labelMap entry means this slot already holds the user's media.
            if (ApiConfig.labelMap.containsKey(position)) {                
                String path;
                // A descMap path, when present, is shown in place of the labelMap path.
                if (ApiConfig.descMap.containsKey(position)) {                    
                    path = ApiConfig.descMap.get(position);
                } else {
                    path = ApiConfig.labelMap.get(position);
                }
                Glide.with(context).load(path).apply(options).into(filesViewHolder.image);
                // Filled slots show the clear button and white text over the image.
                filesViewHolder.clearImage.setVisibility(View.VISIBLE);
                filesViewHolder.borderImage.setVisibility(View.GONE);
                filesViewHolder.maskImage.setVisibility(View.GONE);
                filesViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                // Only the slot at nextClipIndex gets the highlight border among the empty ones.
                if (activity.nextClipIndex == position) {
                    filesViewHolder.borderImage.setVisibility(View.VISIBLE);
                    filesViewHolder.clearImage.setVisibility(View.GONE);
                } else {
                    filesViewHolder.borderImage.setVisibility(View.GONE);
                    filesViewHolder.clearImage.setVisibility(View.GONE);
                }
                filesViewHolder.image.setImageResource(R.drawable.files_white_bg);
                filesViewHolder.maskImage.setVisibility(View.GONE);
                filesViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.black));
            }
        } else {
            // Slots with a nonzero sourceId show their titleMap image and cannot be selected or
            // cleared.
            String path = ApiConfig.titleMap.get(position);
            Glide.with(context).load(path).apply(options).into(filesViewHolder.image);
            filesViewHolder.borderImage.setVisibility(View.GONE);
            filesViewHolder.clearImage.setVisibility(View.GONE);
            filesViewHolder.maskImage.setVisibility(View.GONE);
            filesViewHolder.timeText.setTextColor(context.getResources().getColor(R.color.white));
            // selectable is set in both branches on every bind, so a recycled holder never keeps
            // an old value.
            filesViewHolder.selectable = false;
        }
        // Clear taps go through even for unfilled slots, but the button is visible only on filled
        // ones.
        filesViewHolder.clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onFileClick(holder, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are dropped for slots from the source or when no listener is set.
                if (null != listener && filesViewHolder.selectable) {
                    listener.onFileSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setOnFilesClickListener(OnFilesClickListener listener) {
        this.listener = listener;
    }

    public final class FilesViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, maskImage, borderImage, clearImage;
        public TextView timeText, numberText;
        public boolean selectable = false;

        FilesViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.files_list_img);
            borderImage = view.findViewById(R.id.files_list_border);
            clearImage = view.findViewById(R.id.files_list_clear);
            timeText = view.findViewById(R.id.files_list_time);
            numberText = view.findViewById(R.id.files_list_num);
            maskImage = view.findViewById(R.id.files_list_mask);
        }
    }

    /**
     * 子项监听
     */
    public interface OnFilesClickListener {
        /**
         * Called when a slot's clear button is tapped.
         */
        void onFileClick(RecyclerView.ViewHolder holder, int position);     //清除
        /**
         * Called with the position of a tapped selectable slot.
         */
        void onFileSelected(int fileIndex);     //选择
    }
}
