/*
 * Shows the item's review photos in a three-column grid, loaded twelve at a time from
 * "Reviews/reviews", and opens a full-screen preview on tap. initSubViews decodes the item from
 * the "SearchBean" argument, sets up refresh, load-more and the grid, then requests page 0.
 * getReviewPictureData posts sku_id, adid and pageIndex and appends the results to dataArray
 * through recyclerView.post, after which sortInfoData rebuilds imageInfos, the preview's list,
 * from dataArray. The preview can itself ask for more pages, which go through the same request and
 * fill the same two lists.
 */
package com.peldator.aliprice.Pages.Detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.Callback;
import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.peldator.aliprice.Adapter.ReviewPhotoAdapter;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.ReviewPhotoBean;
import com.peldator.aliprice.Beans.ReviewPhotoListBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Config.RecyclerViewSpacesItemDecoration;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import okhttp3.Call;
import okhttp3.Response;

public class ReviewPhotoFragment extends Fragment {

    private Context mcontext;

    private View contentView;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private ReviewPhotoAdapter adapter;

    private SearchItemBean itemBean;

    /**
     * Zero-based page sent with the next request; raised by load-more in the grid or the preview,
     * reset to 0 by refresh and stepped back by one on a failed or non-200 reply.
     */
    private int pageIndex = 0;

    /**
     * The same list object the grid adapter was built with, so it is only changed in place and
     * then notified.
     */
    private ArrayList<ReviewPhotoListBean> dataArray = new ArrayList<>();

    /**
     * Original and thumbnail URLs in the same order as dataArray, so a grid position is also the
     * preview position; rebuilt by sortInfoData.
     */
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_review_photo,container, false);
        mcontext = getActivity();
        initSubViews();
        return contentView;
    }

    private void initSubViews(){
        // The fragment must be created with arguments; without a "SearchBean" string itemBean
        // stays null, yet getReviewPictureData reads its fields.
        String beanString = getArguments().getString("SearchBean");
        if (StringUtils.isNotEmpty(beanString)) {
            Gson gson = new Gson();
            Type type = new TypeToken<SearchItemBean>(){}.getType();
            itemBean = gson.fromJson(beanString,type);
        }
        refreshLayout = contentView.findViewById(R.id.fragment_review_smart_refresh);
        ClassicsFooter footerCreator = new ClassicsFooter(mcontext);
        refreshLayout.setRefreshFooter(footerCreator);
        ClassicsHeader headerCreator = new ClassicsHeader(mcontext);
        refreshLayout.setRefreshHeader(headerCreator);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing and notifying first empties the grid at once, and resetting pageIndex
                // makes the reload start from the first page.
                dataArray.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 0;
                GoogleEventUtils.addGoogleEventWithTag("10065",mcontext);
                getReviewPictureData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex += 1;
                // The event text carries the page just raised, for example
                // "detail_review_photo_load_page_2" when pageIndex goes from 1 to 2.
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1008,"detail_review_photo_load_page_"+ pageIndex,mcontext);
                getReviewPictureData();
            }
        });
        recyclerView = contentView.findViewById(R.id.fragment_review_recycler_view);
        adapter = new ReviewPhotoAdapter(mcontext,dataArray);
        GridLayoutManager manager = new GridLayoutManager(mcontext, 3);
        recyclerView.setLayoutManager(manager);
        // Spacing is given as a map of named sides to pixel sizes, both taken from the dimen_6
        // resource.
        HashMap<String,Integer> spaceMap = new HashMap<String,Integer>();
        spaceMap.put("bottom_decoration",(int)mcontext.getResources().getDimension(R.dimen.dimen_6));
        spaceMap.put("right_decoration",(int)mcontext.getResources().getDimension(R.dimen.dimen_6));
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceMap));
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new ReviewPhotoAdapter.PhotoClickListener() {
            @Override
            public void photoImageClick(int index) {
                GoogleEventUtils.addGoogleEventWithTag("10067",mcontext);
                // The grid position is passed on as the preview's start index, which lines up
                // because imageInfos follows dataArray's order.
                showBigImageSlider(index);
            }
        });
        // First load for page 0, made after the adapter is attached.
        getReviewPictureData();
    }

    private void getReviewPictureData(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("sku_id",itemBean.sku_id);
        params.put("adid",itemBean.adid);
        params.put("page",pageIndex);
        params.put("size",12);

        OkHttpClientUtil.getInstance().postDataAsync("Reviews/reviews", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                // Both indicators are stopped, whichever gesture started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                String data = response.body().string();
                Gson xparser = new Gson();
                BaseBean<ReviewPhotoBean> model = xparser.fromJson(data,new TypeToken<BaseBean<ReviewPhotoBean>>(){}.getType());
                if(model.code == 200){
                    ReviewPhotoBean photoModel = model.data;
                    int photoCount = photoModel.pictures_count;
                    // Results are used only when both all_count and pictures_count are positive;
                    // otherwise nothing is appended and the grid is not notified.
                    if(photoModel.all_count > 0 && photoCount > 0){
                        final ArrayList<ReviewPhotoListBean> photoArray = photoModel.results;
                        // View.post runs the append and sortInfoData on the UI thread, where the
                        // adapter and preview list are changed.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(photoArray != null && photoArray.size() > 0){
                                    dataArray.addAll(photoArray);
                                }
                                sortInfoData();
                            }
                        });
                    }
                }else if(pageIndex > 0){
                    pageIndex -= 1;
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Posted to the UI thread; passing false ends the indicators as failed, and
                // pageIndex steps back so the next load-more repeats the page.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (pageIndex > 0) {
                            pageIndex -= 1;
                        }
                    }
                });
            }
        });
    }

    /**
     * The adapter is notified first, on the UI thread. The preview list is then rebuilt from
     * the whole of dataArray, not appended to, so its order and length match the grid. If
     * dataArray is empty, the previous imageInfos is kept.
     */
    private void sortInfoData(){
        adapter.notifyDataSetChanged();
        if(dataArray.size() >0 ){
            imageInfos.clear();
            for (ReviewPhotoListBean model:dataArray) {
                ImageInfo imageinfo = new ImageInfo();
                imageinfo.setOriginUrl(model.url);
                imageinfo.setThumbnailUrl(model.image);
                imageInfos.add(imageinfo);
            }
        }
    }

    /**
     * Fills the shared preview with the context, start index, photo list and loaded count, then
     * opens ImagePreviewActivity.
     */
    private void showBigImageSlider(int index){
        ImagePreview preview = ImagePreview.getInstance();
        preview.setContext(mcontext);
        preview.setIndex(index);
        preview.setImageInfoList(imageInfos);
        // The count given is the number of photos loaded so far, not the server's total.
        preview.setAllCount(dataArray.size());
        // The preview's load-more takes the same path as the grid footer, so new photos reach
        // dataArray and, through sortInfoData, imageInfos.
        preview.setLoadMore(new Callback.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex += 1;
                getReviewPictureData();
            }
        });
        preview.start();
    }
}
