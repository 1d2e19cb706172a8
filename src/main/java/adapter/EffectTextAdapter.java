/*
 * Shows one row per EffectBean with a 1-based number, the effect's font text and the same image on
 * every row, and keeps at most one row selected. A tap reports the row, and whether it was already
 * selected, to EffectSelectListener. It then toggles the selection and rebinds every row, so only
 * the selected row shows its mask and hides its text.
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
import com.daasuu.epf.bean.EffectBean;
import com.pelrinia.videoeditor.R;

import java.util.List;

public class EffectTextAdapter extends RecyclerView.Adapter {

    private EffectSelectListener listener;

    private Context context;

    private LayoutInflater inflater;

    private List<EffectBean> effects;

    /**
     * Loaded into every row's image, so all rows show the same picture.
     */
    private String imagePath;

    /**
     * Row index of the selected item; 100 is both the starting value and the value the click
     * handler writes to mean nothing is selected.
     */
    private int selectedPosition = 100;

    public EffectTextAdapter(Context context, List<EffectBean> effects, String imagePath) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.effects = effects;
        this.imagePath = imagePath;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MergeTextViewHolder textViewHolder = (MergeTextViewHolder) holder;

        // The int addition happens before the string concatenation, so position 0 displays "1".
        textViewHolder.number.setText(position + 1 + "");
        String inputText = effects.get(position).getFont().getText();
        if (inputText.length() > 1) {
            textViewHolder.text.setText(inputText);
        } else {
            textViewHolder.text.setText("");
        }
        Glide.with(context).load(imagePath).into(textViewHolder.image);
        boolean currentSelect = false;
        // Snapshot of the selection at bind time, used below to pick the mask state; the click
        // handler reads the live field instead, since taps on other rows may have changed it since
        // this bind.
        final int finalSelectedPosition = selectedPosition;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time: tapping selected row 2 calls the listener with (2, true)
                // and clears the selection to 100, while tapping row 3 calls it with (3, false)
                // and selects 3.
                boolean currentSelected = selectedPosition == position;
                if (listener != null) listener.onEffectSelected(position, currentSelected);
                if (currentSelected) selectedPosition = 100;
                else selectedPosition = position;
                // Rebinds all rows because both the previously selected row and the tapped row
                // must update their masks.
                notifyDataSetChanged();
            }
        });

        if (finalSelectedPosition == position) currentSelect = true;
        // Unselected rows show the list mask and the text; the selected row shows the mask and
        // hides the text.
        if (!currentSelect) {
            textViewHolder.mask.setVisibility(View.GONE);
            textViewHolder.listMask.setVisibility(View.VISIBLE);
            textViewHolder.text.setVisibility(View.VISIBLE);
            if (inputText.length() > 0) {
                textViewHolder.text.setText(inputText);
            } else {
                textViewHolder.text.setText("");
            }
        } else {
            textViewHolder.mask.setVisibility(View.VISIBLE);
            textViewHolder.listMask.setVisibility(View.GONE);
            textViewHolder.text.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MergeTextViewHolder(
                inflater.inflate(R.layout.new_item_merge_text, parent, false));
    }

    public void setListener(EffectSelectListener listener) {this.listener = listener;}

    public interface EffectSelectListener {
        void onEffectSelected(int position, boolean selected);
    }

    private final class MergeTextViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public TextView mask;

        public TextView text;

        public TextView number;

        public ImageView listMask;

        MergeTextViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.merge_text_img);
            mask = view.findViewById(R.id.merge_text_mask);
            text = view.findViewById(R.id.merge_text_text);
            number = view.findViewById(R.id.merge_text_num);
            listMask = view.findViewById(R.id.files_list_mask);
        }
    }
}
