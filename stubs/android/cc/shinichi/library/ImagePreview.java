// Stand-in for the image preview library cc.shinichi (not served), in the form of the app's patched copy:
// getInstance().setContext/setIndex/setImageList (or setImageInfoList)/setAllCount/setLoadMore(..).start() opens the pictures full
// screen (view.ImagePreviewActivity); paging onto the last loaded picture while fewer than allCount are
// loaded asks the load-more listener for more, and refreshImageData(urls) hands the grown list (or, with
// null, the same one) to the open preview.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.view.ImagePreviewActivity;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();

    private WeakReference<Context> context;
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private int index;
    private int allCount;
    private Callback.OnLoadMoreListener loadMoreListener;
    private Callback.OnRefreshImageDataListener refreshImageDataListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = new WeakReference<>(context);
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        List<ImageInfo> list = new ArrayList<>();
        for (String url : imageList) {
            ImageInfo info = new ImageInfo();
            info.setOriginUrl(url);
            info.setThumbnailUrl(url);
            list.add(info);
        }
        imageInfoList = list;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        return this;
    }

    /** How many pictures there are in all, loaded or not. */
    public ImagePreview setAllCount(int allCount) {
        this.allCount = allCount;
        return this;
    }

    public ImagePreview setLoadMore(Callback.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        return this;
    }

    public void start() {
        Context context = this.context != null ? this.context.get() : null;
        if (context == null) {
            throw new IllegalArgumentException("setContext(context) must be called before start()");
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** New pictures (all of them, or null for no change) for the open preview. */
    public void refreshImageData(List<String> imageList) {
        if (imageList != null) {
            setImageList(imageList);
        }
        if (refreshImageDataListener != null) {
            refreshImageDataListener.onRefreshImageData(imageInfoList);
        }
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public int getIndex() {
        return index;
    }

    public int getAllCount() {
        return allCount;
    }

    public Callback.OnLoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public void setOnRefreshImageDataListener(Callback.OnRefreshImageDataListener listener) {
        this.refreshImageDataListener = listener;
    }
}
