/*
 * Shows the recently viewed items kept by RecentlyListUtil and opens an item's detail screen on
 * tap. The detail screen opens either at once or after a fresh SearchManagerView lookup. dataArray
 * is loaded in initSubViews and refilled in place by refreshData. refreshData runs on each
 * onResume, on pull-to-refresh and on every CopyLinkUrlEvent. EventBus registration happens in
 * onCreateView and is undone in onDestroy.
 */
package com.peldator.aliprice.Pages.Home;

import android.content.Context;
import com.peldator.aliprice.Pages.Detail.ProductDetailActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Adapter.RecentlyListAdapter;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Events.CopyLinkUrlEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.SearchManagerView;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.RecentlyListUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentlyFragment extends Fragment {
    private Context mcontext;
    private ArrayList<SearchItemBean> dataArray = new ArrayList<>();
    private View contentView;
    private RecentlyListAdapter adapter;//创建一个RecentlyListAdapter类用列表显示数据
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private View emptyView;//空视图布局

    public RecentlyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        contentView  = inflater.inflate(R.layout.home_fragment_recently, container, false);
        mcontext = getActivity();
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        initSubViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws on a second registration, and the register call is undone only in
            // onDestroy, so a rebuilt view must not register again.
            EventBus.getDefault().register(this);
        }

        return contentView;
    }


    private void initSubViews() {
        //获取存储的数据
        dataArray = RecentlyListUtil.getAllRecentlyData();
        RecyclerView recyclerView = contentView.findViewById(R.id.recently_recycler_view);
        LinearLayoutManager llmanager = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);

        refreshLayout = contentView.findViewById(R.id.recently_smart_refresh);
        // Only a footer is set and no load-more listener is added. Pull-to-refresh just rereads
        // local storage.
        refreshLayout.setRefreshFooter(new ClassicsFooter(mcontext));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            //下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //打点事件
                GoogleEventUtils.addGoogleEventWithTag("10160",mcontext);
                refreshData();
            }
        });

        adapter = new RecentlyListAdapter(mcontext, dataArray);
        recyclerView.setLayoutManager(llmanager);
        recyclerView.setAdapter(adapter);// 装载适配器


        //item点击事件
        RecentlyListAdapter.RecentlyItemClickListener itemClickListener = new RecentlyListAdapter.RecentlyItemClickListener() {
            @Override
            public void itemClick(int index) {

                SearchItemBean itemBean = dataArray.get(index);
                SPUtils.put("isNeedAddToSearchHistoryList",false);
                SPUtils.put("OpenMessageSearch",false);

                //打点事件
                GoogleEventUtils.addGoogleEventWithTagAndItemName("10017",itemBean.title,40,mcontext);

                //判断搜索的内容是否需要更新
                boolean isNeedSearch = RecentlyListUtil.isneedUpdate(itemBean);
                // A stale item starts a SearchManagerView lookup tagged "RecentlyFragment". Only
                // CopyLinkUrlEvents with that tag open the detail screen in copyLinkPopEvent.
                if (isNeedSearch) {
                    //需要更新
                    loadingDialog.show();
                    // 点击item后发起请求
                    SearchManagerView searchManagerView =  new SearchManagerView(mcontext,itemBean.real_url,"","RecentlyFragment");
                }else {
                    //不需要更新的话
                    //保存数据到最近浏览的列表
                    RecentlyListUtil.saveOrUpdateData(itemBean);
                    // An item that needs no update is saved again to the recent list, then passed
                    // as Gson JSON under "SearchBean".
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    Gson gson = new Gson();
                    String jsonSearchItem = gson.toJson(itemBean);
                    intent.putExtra("SearchBean", jsonSearchItem);
                    startActivity(intent);
                }
            }
        };
        adapter.setmItemClickListener(itemClickListener);
    }

    /**
     * Rereads every recent item into the existing dataArray on the calling thread. It then
     * notifies the adapter and ends the refresh animation on the UI thread. getActivity() is
     * dereferenced, so the fragment must be attached when this is called.
     */
    private void refreshData() {
        dataArray.clear();
        ArrayList<SearchItemBean> searchItems = RecentlyListUtil.getAllRecentlyData();
        dataArray.addAll(searchItems);

        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                //刷新页面数据
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // The refresh header stops only when adapter is non-null, since this call sits
                    // inside the null check.
                    refreshLayout.finishRefresh();
                }
            }
        };
        getActivity().runOnUiThread(updateRunnable);
    }

    //事件监听
    // The lookup answers on the network thread: the screen handles it on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void copyLinkPopEvent(CopyLinkUrlEvent linkUrlEvent) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Reloads before the fromActivity check, so every CopyLinkUrlEvent refreshes this list,
        // whichever screen it was meant for.
        refreshData();


        String fromActivity =linkUrlEvent.fromActivity;
        boolean isEqual = StringUtils.equals(fromActivity,"RecentlyFragment");
        if (!isEqual) {
            //跳转页面不是当前页面
            return;
        }

        SearchItemBean itemBean = linkUrlEvent.itemBean;
        String errorMessage = linkUrlEvent.errMsg;

        // A null itemBean gets a toast with the event's errMsg. Otherwise the detail screen opens
        // with the returned item.
        if (itemBean == null) {
            CustomToastUtil.showToast(mcontext,errorMessage);
        }else {
            Intent intent = new Intent(mcontext, ProductDetailActivity.class);
            Gson gson = new Gson();
            String jsonSearchItem = gson.toJson(itemBean);
            intent.putExtra("SearchBean", jsonSearchItem);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //刷新数据
        refreshData();
    }
}
