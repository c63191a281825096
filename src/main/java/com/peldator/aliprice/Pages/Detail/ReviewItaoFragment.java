/*
 * Shows a pageable list of review entries for one item, fetched ten at a time from the
 * "Reviews/itao" endpoint. onCreateView inflates the layout and calls initSubViews, which decodes
 * the item from the "SearchBean" argument, wires pull-to-refresh and load-more, attaches the list
 * adapter and requests page 0. Each request posts the item's sku_id, adid and current pageIndex; a
 * successful reply is appended, on the UI thread, to dataArray, the list the adapter shares. A
 * failed or non-200 reply rolls pageIndex back through restorePage, so the next load-more asks for
 * the same page again.
 */
package com.peldator.aliprice.Pages.Detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.peldator.aliprice.Adapter.ReviewItaoListAdapter;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.ReviewPhotoBean;
import com.peldator.aliprice.Beans.ReviewPhotoListBean;
import com.peldator.aliprice.Beans.SearchItemBean;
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

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class ReviewItaoFragment extends Fragment {

    private Context mcontext;

    private View contentView;

    private SmartRefreshLayout refreshLayout;

    private ReviewItaoListAdapter adapter;

    /**
     * The same list object the adapter was built with, so it must be changed in place and followed
     * by notifyDataSetChanged; replacing it would leave the adapter showing the old list.
     */
    private ArrayList<ReviewPhotoListBean> dataArray = new ArrayList<>();

    private SearchItemBean itemBean;

    /**
     * Zero-based page sent with the next request; raised by load-more, reset to 0 by refresh and
     * stepped back by restorePage.
     */
    private int pageIndex = 0;
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Gives view-model factories an empty set of extras instead of the fragment's defaults.
        return CreationExtras.Empty.INSTANCE;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_review_itao,container, false);
        mcontext = getActivity();
        initSubViews();
        return contentView;
    }

    private void initSubViews(){
        // The fragment must be created with arguments; without a "SearchBean" string itemBean
        // stays null, yet getItaoData reads its fields.
        String beanString = getArguments().getString("SearchBean");
        if (StringUtils.isNotEmpty(beanString)) {
            Gson gson = new Gson();
            Type type = new TypeToken<SearchItemBean>(){}.getType();
            itemBean = gson.fromJson(beanString,type);
        }
        contentView.findViewById(R.id.fragment_itao_fl_content).setVisibility(View.GONE);
        refreshLayout = contentView.findViewById(R.id.fragment_review_smart_refresh);
        ClassicsFooter footerCreator = new ClassicsFooter(mcontext);
        refreshLayout.setRefreshFooter(footerCreator);
        ClassicsHeader headerCreator = new ClassicsHeader(mcontext);
        refreshLayout.setRefreshHeader(headerCreator);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing and notifying first empties the list at once, and resetting pageIndex
                // makes the reload start from the first page.
                dataArray.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 0;
                getItaoData();
            }
        });
        
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request so getItaoData sends the next page; if that request
                // fails, restorePage undoes the step.
                pageIndex += 1;
                getItaoData();
            }
        });
        ListView itaoListView = contentView.findViewById(R.id.itaoListView);
        adapter = new ReviewItaoListAdapter(mcontext,dataArray);
        adapter.setmItemClick(new ReviewItaoListAdapter.ItaoItemClickListener() {
            @Override
            public void itemClick(int index) {
                // The adapter's row index is used directly as a position in dataArray.
                ReviewPhotoListBean model = dataArray.get(index);
                String url = model.href;
                if(StringUtils.isNotEmpty(url)){
                    GoogleEventUtils.addGoogleEventWithTag("10064",mcontext);
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
        itaoListView.setAdapter(adapter);
        // First load for page 0, made after the adapter is attached so results have a list to
        // appear in.
        getItaoData();
    }

    /**
     * Steps back only when requestPage is above 0 and pageIndex still equals it, so a refresh or
     * another load-more that moved pageIndex meanwhile is left alone. Example: a failed page 3
     * with pageIndex 3 sets it to 2, so the next load-more asks for 3 again.
     */
    private void restorePage(int requestPage){
        if(requestPage > 0 && pageIndex == requestPage){
            pageIndex = requestPage - 1;
        }
    }

    private void getItaoData(){
        // Captured so the callbacks know which page this request was for, even if pageIndex
        // changes before the reply.
        final int requestPage = pageIndex;
        HashMap<String,Object> params = new HashMap<>();
        params.put("sku_id",itemBean.sku_id);
        params.put("adid",itemBean.adid);
        params.put("page",pageIndex);
        params.put("size",10);

        OkHttpClientUtil.getInstance().postDataAsync("Reviews/itao", params, new OkHttpClientUtil.MyNetCall() {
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
                    final ArrayList<ReviewPhotoListBean> itaoArray = photoModel.results;
                    // getActivity is null once the fragment is detached; the results are then
                    // dropped.
                    Activity activity = getActivity();
                    if(activity == null){
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty or missing page still notifies the adapter, leaving the
                            // list as it was.
                            if(itaoArray != null && itaoArray.size() > 0){
                                dataArray.addAll(itaoArray);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // A non-200 code is treated like a network failure and undoes the page step.
                    restorePage(requestPage);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                restorePage(requestPage);
            }
        });
    }
}
