/*
 * Pages through a list of drawable resource ids without end. Once data is set, the pager is told
 * there are Integer.MAX_VALUE pages, and each page index is folded onto the real list with a
 * modulo. Every page is a new ImageView on a white background, filled by Glide.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.pelrinia.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class ImageResPagerAdapter extends PagerAdapter {

    private List<Integer> images;

    private Context context;

    public ImageResPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Real number of images, unlike getCount; 0 before setData.
     */
    public int getDataSize() {
        if (images != null) return images.size();
        return 0;
    }

    // Endless paging: any non-null data list reports the maximum count
    @Override
    public int getCount() {
        if (images != null) return Integer.MAX_VALUE;
        return 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With 3 images, page 7 maps to 7 % 3 = 1.
        int realPosition = position % (images.size());
        int imagePath = images.get(realPosition);
        ImageView image = new ImageView(container.getContext());
        image.setBackgroundColor(context.getColor(R.color.white));
        Glide.with(context).load(imagePath).into(image);
        container.addView(image);

        return image;
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen until setData is called
     * again.
     */
    public void setData(List<Integer> d) {
        images = new ArrayList<>();
        images.addAll(d);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key object.
        return view == o;
    }
}
