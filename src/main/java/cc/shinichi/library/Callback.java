/*
 * Three single-method listener interfaces a caller implements to be told to show loading, refresh
 * image data, or load more.
 */
package cc.shinichi.library;

import cc.shinichi.library.bean.ImageInfo;

import java.util.List;

public interface Callback {

    interface OnShowLoadingListener {
        // 显示加载对话框
        void showLoadingDialog();
    }

    interface OnRefreshImageDataListener {
        // 刷新图片数据
        void onRefreshImageData(List<ImageInfo> imageInfoList);
    }

    interface OnLoadMoreListener {
        // 加载更多回调
        void onLoadMore();
    }
}
