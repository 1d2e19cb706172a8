/*
 * Binds template preview cards in a list that never ends. Positions inside the adapter's own list
 * show those templates. Positions past it continue through the other categories held in
 * ApiConfig.templateCache, in ApiConfig.indexMap order. The traversal state (currentKey,
 * cachedTemplates and pageCount) carries over between binds and is reset whenever a position in
 * the own list is bound. getLoadedItemCount turns pageCount into the number of positions used up
 * before the current category. Each card then gets its preview image, its name, and a button whose
 * label and ad icon depend on tariff and ApiConfig.stringCache.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.bean.TemplateBean;
import app.config.ApiConfig;

import java.util.List;

public class TemplateCardAdapter extends RecyclerView.Adapter {

    private Context context;

    private LayoutInflater inflater;

    private List<TemplateBean> templates;

    /**
     * Category list used for positions past templates; null makes the next such bind start from
     * the category after currentKey.
     */
    private List<TemplateBean> cachedTemplates;

    /**
     * Key of the category that cachedTemplates came from.
     */
    private int currentKey;

    /**
     * Key of the adapter's own category; getLoadedItemCount counts from here.
     */
    private int initialKey;

    /**
     * Number of categories, starting with the initial one, whose items come before the current
     * cachedTemplates.
     */
    private int pageCount = 1;

    /**
     * Sum of every cached category's size at construction; a bound position at or past both this
     * and templates.size() is reduced by it once.
     */
    private int totalCount = 0;

    private Drawable adIcon;

    public TemplateCardAdapter(Context context, List<TemplateBean> data, int currentKey) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.templates = data;
        this.currentKey = currentKey;
        this.initialKey = currentKey;
        // Categories with no cache entry add nothing.
        for (int i = 0; i < ApiConfig.indexMap.size(); i++) {
            if (ApiConfig.templateCache.get(ApiConfig.indexMap.get(i)) != null) {
                totalCount += ApiConfig.templateCache.get(ApiConfig.indexMap.get(i)).size();
            }
        }
        adIcon = context.getDrawable(R.mipmap.preview_ad);
    }

    // Sums the cached template counts from the initial key onwards, wrapping past the last category once, stopping after pageCount non-empty categories
    private int getLoadedItemCount() {
        // With indexMap 0→a, 1→b, 2→c, initialKey b and cached sizes a=5, b=3, c=4, a pageCount of
        // 1 gives 3, 2 gives 7 and 3 gives 12; any larger pageCount still stops at 12 when the
        // scan comes back to b.
        int count = 0;
        int pages = 0;
        boolean start = false;

        // Two passes over indexMap cover a full cycle from the initial key wherever it sits.
        for (int j = 0; j < 2 * ApiConfig.indexMap.size(); j++) {
            int i = j % ApiConfig.indexMap.size();
            if (start && ApiConfig.indexMap.get(i).intValue() == initialKey) break;
            if (ApiConfig.indexMap.get(i).intValue() == initialKey || start) {
                if (ApiConfig.templateCache.get(ApiConfig.indexMap.get(i)) != null) {
                    count += ApiConfig.templateCache.get(ApiConfig.indexMap.get(i)).size();
                    pages++;
                    if (pages >= pageCount) return count;
                }
                start = true;
            }
        }

        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TemplateViewHolder tvh = (TemplateViewHolder) holder;
        TemplateBean template;

        // With templates of size 3 and totalCount 12, position 14 becomes 2 and is served from
        // templates.
        if (position >= templates.size() && position >= totalCount) position -= totalCount;

        if (position < templates.size()) {
            position = position % templates.size();
            template = templates.get(position);

            // Binding a position in the own list resets the traversal, so the next bind past it
            // starts again from the category after initialKey.
            cachedTemplates = null;
            currentKey = initialKey;
            pageCount = 1;

        } else {
            // Positions past the own list continue through the following cached categories
            if (cachedTemplates == null) {
                for (int i = 0; i < ApiConfig.indexMap.size(); i++) {
                    if (ApiConfig.indexMap.get(i).intValue() == currentKey) {
                        currentKey = ApiConfig.indexMap.get((i + 1) % ApiConfig.indexMap.size());
                        cachedTemplates = ApiConfig.templateCache.get(currentKey);
                        break;
                    }
                }
                // Falls back to the first category's list when currentKey is not in indexMap or
                // the category after it has no cache entry.
                if (cachedTemplates == null) cachedTemplates = ApiConfig.templateCache.get(ApiConfig.indexMap.get(0));
            }

            // Positions taken by the initial category and the categories passed so far, as counted
            // in the cache; position minus this is the index into cachedTemplates.
            int loadedCount = getLoadedItemCount();
            // Moves at most one cached category per bind (skipping uncached ones), wrapping to index 0 after the last, so
            // positions are expected to arrive roughly in order.
            if (position - loadedCount >= cachedTemplates.size()) {
                do {
                    for (int i = 0; i < ApiConfig.indexMap.size(); i++) {
                        if (ApiConfig.indexMap.get(i).intValue() == currentKey) {
                            if (i + 1 >= ApiConfig.indexMap.size()) {
                                currentKey = ApiConfig.indexMap.get(0);
                            } else {
                                currentKey = ApiConfig.indexMap.get(i + 1);
                            }
                            cachedTemplates = ApiConfig.templateCache.get(currentKey);
                            break;
                        }
                    }
                } while (cachedTemplates == null);
                pageCount++;
                loadedCount = getLoadedItemCount();
            } else if (position < loadedCount) {
                do {
                    for (int i = 0; i < ApiConfig.indexMap.size(); i++) {
                        if (ApiConfig.indexMap.get(i).intValue() == currentKey) {
                            currentKey = ApiConfig.indexMap.get((i - 1 + ApiConfig.indexMap.size()) % ApiConfig.indexMap.size());
                            cachedTemplates = ApiConfig.templateCache.get(currentKey);
                            break;
                        }
                    }
                } while (cachedTemplates == null);
                pageCount--;
                loadedCount = getLoadedItemCount();
            }
            // Continuing the example with templates holding b's 3 items, position 3 selects c with
            // loadedCount 3, giving c[0]. Position 7 then moves on to a with pageCount 2 and
            // loadedCount 7, giving a[0]. Position 6 afterwards steps back to c with loadedCount
            // 3, giving c[3].
            position = (position - loadedCount) % cachedTemplates.size();
            template = cachedTemplates.get(position);
        }

        Glide.with(context).load(template.getPreview().getImage()).into(tvh.preview);
        tvh.preview.setVisibility(View.VISIBLE);
        tvh.status.setVisibility(View.GONE);
        tvh.name.setText(template.getName());
        tvh.loveText.setText("");
        tvh.shareText.setText("");
        tvh.loveImg.setImageResource(R.mipmap.preview_love);
        tvh.loadLayout.setVisibility(View.GONE);
        // Tariff -1 shows the ad label with the ad icon unless ApiConfig.stringCache already holds
        // this template's id, in which case it gets the plain label like tariff 0.
        switch (template.getTariff()) {
            case -1: {
                if (ApiConfig.stringCache.containsKey(template.getId())) {
                    tvh.btn.setText(context.getString(R.string.preview_btn_text));
                    tvh.btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    tvh.btn.setText(context.getString(R.string.preview_btn_text_ad));
                    tvh.btn.setCompoundDrawablesWithIntrinsicBounds(adIcon, null, null, null);
                }
                break;
            }
            case 0: {
                tvh.btn.setText(context.getString(R.string.preview_btn_text));
                tvh.btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TemplateViewHolder(inflater.inflate(R.layout.fragment_preview, parent, false));
    }

    @Override
    public int getItemCount() {
        // Reports the maximum count so the list never ends; onBindViewHolder maps each position
        // onto the own list or a cached category.
        return Integer.MAX_VALUE;
    }

    private class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;

        public ImageView status;

        public TextView name;

        public TextView loveText;

        public TextView shareText;

        public ImageView loveImg;

        public LinearLayout loadLayout;

        public TextView btn;

        TemplateViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.preview_img);
            status = itemView.findViewById(R.id.preview_status);
            name = itemView.findViewById(R.id.preview_name);
            loveText = itemView.findViewById(R.id.preview_love_text);
            shareText = itemView.findViewById(R.id.preview_share_text);
            loveImg = itemView.findViewById(R.id.preview_love_img);
            loadLayout = itemView.findViewById(R.id.preview_load);
            btn = itemView.findViewById(R.id.preview_btn);
        }
    }
}
