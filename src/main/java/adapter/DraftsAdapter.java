/*
 * Shows drafts as square grid cells, each with a video thumbnail, a formatted time and an optional
 * selection mask. The drafts list and selectedMap are held by reference, so the caller's later
 * changes to them show on the next refresh. selectMode decides whether masks appear, and
 * selectedMap, keyed by adapter position, picks the selected or unselected icon. Clicks go to the
 * listener with the holder and the position captured at bind time.
 */
package adapter;

import android.annotation.SuppressLint;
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
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.bean.MediaBean;
import com.pelrinia.videoeditor.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 草稿适配器
 */

public class DraftsAdapter  extends RecyclerView.Adapter<DraftsAdapter.DraftViewHolder>{
    private Context context;
    private ArrayList<MediaBean> drafts;
    private OnDraftClickListener listener;
    private int itemSize;
    /**
     * When true the mask is hidden; when false every cell shows a selected or unselected mask.
     */
    private boolean selectMode = true;
    /**
     * Keys are adapter positions, so the mask state follows position rather than the draft object.
     */
    private HashMap<Integer, MediaBean> selectedMap;

    public DraftsAdapter(Context context, ArrayList<MediaBean> drafts, int itemSize, HashMap<Integer, MediaBean> selectedMap) {
        this.context = context;
        this.drafts = drafts;
        this.itemSize = itemSize;
        this.selectedMap = selectedMap;
    }

    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DraftViewHolder(LayoutInflater.from(context).inflate(R.layout.new_item_drafts_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String tempPath = drafts.get(position).getPath();
        holder.timeText.setShadowLayer(1, 0, 0.5f, context.getResources().getColor(R.color.black));
            // A normal draft's video is tempA.mp4 inside its path directory.
            String videoPath;
            videoPath = tempPath + "/tempA.mp4";
        // A negative id means the draft's name is itself the video file path.
        if(drafts.get(position).getId() < 0){
            videoPath = drafts.get(position).getName();
        }
        File file = new File(videoPath);
        // The thumbnail and time text are shown only when this file exists, and cleared otherwise.
        if (file.exists()) {
            Glide
                    .with(context)
                    .load(videoPath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.thumbImage);
            // The duration value is read as epoch milliseconds and shown as a date such as "Mar 05
            // 14:30", not as a length.
            long time = drafts.get(position).getDuration();
            Date date = new Date(time);
            holder.timeText.setText(AppUtils.formatDate(date, "MMM dd HH:mm"));
        } else {
            // Clearing Glide and the drawable stops a recycled cell from keeping the previous
            // draft's thumbnail.
            Glide.with(context).clear(holder.thumbImage);
            holder.thumbImage.setImageDrawable(null);
            holder.timeText.setText("");
        }
        if(selectMode){
            holder.maskImage.setVisibility(View.GONE);
        }else{
            holder.maskImage.setVisibility(View.VISIBLE);
            if (selectedMap.containsKey(position)) {
                holder.maskImage.setImageResource(R.mipmap.draft_selected);
            } else {
                holder.maskImage.setImageResource(R.mipmap.draft_not);
            }
        }
        // Cells are forced square at itemSize on every bind.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        holder.itemView.setLayoutParams(params);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind; after inserts or removals without a
                // rebind it can be stale.
                listener.onDraftClick(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }

    public void setOnItemClickListener(OnDraftClickListener listener){
        this.listener = listener;
    }

    /**
     * Only the flag changes; the caller must refresh the adapter for the masks to update.
     */
    public void setSelectMode(boolean mode){
        this.selectMode = mode;
    }

    public final class DraftViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage, maskImage;
        public TextView timeText;

        DraftViewHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.item_drafts_grid_img);
            timeText = view.findViewById(R.id.item_drafts_grid_text);
            maskImage = view.findViewById(R.id.item_drafts_grid_mask2);
        }
    }

    /**
     * 子项点击监听
     */
    public interface OnDraftClickListener{
        void onDraftClick(DraftViewHolder holder, int id);
    }
}
