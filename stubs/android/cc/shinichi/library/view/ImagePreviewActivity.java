// Stand-in for the image preview library cc.shinichi (not served): the full-screen preview that
// ImagePreview.start() opens, a pager of the pictures with "n/all" on top; a tap closes it.
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.Callback;
import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

public class ImagePreviewActivity extends Activity {
    private final List<ImageInfo> images = new ArrayList<>();
    private ViewPager pager;
    private TextView indicator;
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImagePreview preview = ImagePreview.getInstance();
        images.addAll(preview.getImageInfoList());

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new ImagesAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        root.addView(indicator, params);
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
                loadMoreAt(position);
            }
        });
        preview.setOnRefreshImageDataListener(new Callback.OnRefreshImageDataListener() {
            @Override
            public void onRefreshImageData(List<ImageInfo> imageInfoList) {
                runOnUiThread(() -> {
                    images.clear();
                    images.addAll(imageInfoList);
                    loadingMore = false;
                    pager.getAdapter().notifyDataSetChanged();
                    showIndicator();
                });
            }
        });
        int index = Math.max(0, Math.min(preview.getIndex(), images.size() - 1));
        pager.setCurrentItem(index, false);
        showIndicator();
        loadMoreAt(index);
    }

    private int allCount() {
        return Math.max(ImagePreview.getInstance().getAllCount(), images.size());
    }

    private void showIndicator() {
        indicator.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + allCount());
    }

    private void loadMoreAt(int position) {
        Callback.OnLoadMoreListener listener = ImagePreview.getInstance().getLoadMoreListener();
        if (!loadingMore && listener != null && position >= images.size() - 1 && images.size() < allCount()) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    protected void onDestroy() {
        ImagePreview.getInstance().setOnRefreshImageDataListener(null);
        super.onDestroy();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page here is a plain ImageView fitted to the screen, so a picture cannot be
            // zoomed, unlike the library's preview, which shows its pictures in zoomable views.
            ImageView image = new ImageView(ImagePreviewActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(v -> finish());
            Glide.with(ImagePreviewActivity.this).load(images.get(position).getOriginUrl()).into(image);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
