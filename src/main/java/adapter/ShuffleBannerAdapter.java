/*
 * Builds home-page banner pages from ShuffleBean covers for a ViewPager. Each page the pager
 * instantiates logs a show event for its banner, then inflates a card and loads the cover into it.
 * It also wires a tap that hands that banner to ShuffleClickListener. Destroyed pages are only
 * removed from the container.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrinia.videoeditor.R;
import com.pelrinia.videoeditor.bean.ShuffleBean;
import com.pelrinia.videoeditor.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Endless banner: any non-empty data reports Integer.MAX_VALUE pages, and each page wraps onto the
 * real list.
 */
public class ShuffleBannerAdapter extends PagerAdapter {

    private List<ShuffleBean> shuffles;

    private Context context;

    /**
     * Supplied by the caller and used to inflate each page.
     */
    private LayoutInflater inflater;

    private ShuffleClickListener listener;

    public ShuffleBannerAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (shuffles != null && !shuffles.isEmpty()) return Integer.MAX_VALUE;
        return 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // With 5 banners, page 23 shows banner 23 % 5 = 3.
        final int finalPosition = position % (shuffles.size());
        String imagePath = shuffles.get(finalPosition).getCoverUrl();

        // Logged on every instantiation, so a banner the pager destroys and later rebuilds is
        // reported again.
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("template_id", String.valueOf(shuffles.get(finalPosition).getId()));
        AppUtils.trackEvent(eventMap, String.valueOf(shuffles.get(finalPosition).getId()), "HomePage_Banner_Show");

        // Inflated without a parent; the view is added to the container below and returned as the
        // page key.
        View v = inflater.inflate(R.layout.item_shuffle, null);
        ImageView image = v.findViewById(R.id.shuffle_item_img);
        // Caches source and decoded data on disk, decodes at the source size instead of the view
        // size, and uses RGB_565 at two bytes per pixel instead of four.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565);
        Glide.with(context).load(imagePath).apply(options).into(image);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finalPosition is fixed per page, so the tap reports the banner index that page
                // was built for, looked up in the list current at tap time.
                if (listener != null) listener.onShuffleClick(shuffles.get(finalPosition));
            }
        });
        container.addView(v);

        return v;
    }

    /**
     * Copies the given list; getCount switches to the endless count once this has been called
     * with at least one banner.
     */
    public void setData(List<ShuffleBean> data) {
        shuffles = new ArrayList<>();
        shuffles.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Real banner count, unlike getCount.
     */
    public int getDataSize() {
        if (shuffles != null) return shuffles.size();
        return 0;
    }

    public void setListener(ShuffleClickListener listener) {this.listener = listener;}

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public interface ShuffleClickListener {
        void onShuffleClick(ShuffleBean shuffle);
    }

}
