/*
 * Shows the user's price-drop favourites as a paged list with pull-to-refresh and load-more. Rows
 * are fetched from Favorite/getDropList twenty per page into dataArray, the same list the adapter
 * draws from. Pull-to-refresh first reports the list as viewed to Favorite/viwed, then clears the
 * list and reloads page 0. Deleting a row goes through a confirm popup, then Favorite/delFav, and
 * posts a DeleteFavoriteCountEvent so the parent's tab counts drop. Tapping an unexpired row
 * either opens ProductDetailActivity directly or starts a lookup whose answer arrives as a
 * CopyLinkUrlEvent.
 */
package com.peldator.aliprice.Pages.Home;

import android.app.Activity;
import android.content.Context;
import com.peldator.aliprice.Pages.Detail.ProductDetailActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Adapter.FavoriteListAdapter;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.FavoriteListBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Events.CopyLinkUrlEvent;
import com.peldator.aliprice.Events.DeleteFavoriteCountEvent;
import com.peldator.aliprice.Events.FavoriteButtonClickEvent;
import com.peldator.aliprice.Events.IsReadEvent;
import com.peldator.aliprice.Events.LoginStatusChangeEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.SearchManagerView;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.RecentlyListUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.apache.commons.lang3.StringUtils;

public class FavoriteDropFragment extends Fragment {
    /**
     * The inflated layout, set in onCreateView; initSubViews finds every child view inside it.
     */
    private View contentView;
    /**
     * The host activity, taken in onCreateView; used for dialogs, toasts, resources and intents.
     */
    private Context mcontext;
    private LoadingDialog loadingDialog;

    private RecyclerView recyclerView;
    private FavoriteListAdapter favoriteAdapter;
    private View emptyView;
    private SmartRefreshLayout favoriteRefreshLayout;
    /**
     * Zero-based page sent as "page". Load-more raises it before the request, and a failed request
     * lowers it back.
     */
    private int pageIndex = 0;
    /**
     * The adapter is built over this same list, so a change here only shows after
     * notifyDataSetChanged.
     */
    private ArrayList<SearchItemBean> dataArray = new ArrayList<>();
    /**
     * Position picked for deletion. It is read again when the user confirms, so it must still
     * point at the same row then.
     */
    private int deleteIndex;

    /**
     * Wires the list, its adapter callbacks and the refresh layout, then loads page 0. It runs
     * from onCreateView after contentView and mcontext are set.
     */
    private void initSubViews() {
        this.recyclerView = this.contentView.findViewById(R.id.favorite_recycler_view);
        this.emptyView = this.contentView.findViewById(R.id.favorite_ll_empty);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mcontext, RecyclerView.VERTICAL, false);

        this.favoriteAdapter = new FavoriteListAdapter(this.mcontext,this.dataArray);

        this.favoriteAdapter.setOnItemEvents(new FavoriteListAdapter.OnItemEvents() {
            @Override
            public void onItemClickEvent(int position) {

                SearchItemBean bean = FavoriteDropFragment.this.dataArray.get(position);
                SPUtils.put("isNeedAddToSearchHistoryList",false);
                SPUtils.put("OpenMessageSearch",false);

                // A tap acts only when the row's expired field is exactly "0"; any other value, or
                // null, does nothing.
                if(StringUtils.equals(bean.expired,"0"))
                {
                    GoogleEventUtils.addGoogleEventWithTag("10028", FavoriteDropFragment.this.mcontext);

                    // When the item needs updating, the loading dialog stays up until
                    // copyLinkPopEvent dismisses it. The "FavoriteDropFragment" tag passed here is
                    // the one that handler filters on.
                    if (RecentlyListUtil.isneedUpdate(bean))
                    {
                        FavoriteDropFragment.this.loadingDialog.show();
                        new SearchManagerView(FavoriteDropFragment.this.mcontext, bean.real_url,"","FavoriteDropFragment");
                    }
                    else
                    {
                        // Otherwise the row is saved to the recently viewed list and passed to the
                        // detail screen as JSON under "SearchBean".
                        RecentlyListUtil.saveOrUpdateData(bean);
                        Intent intent = new Intent(FavoriteDropFragment.this.getActivity(), ProductDetailActivity.class);
                        intent.putExtra("SearchBean", new Gson().toJson(bean));
                        FavoriteDropFragment.this.startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemDeleteEvent(int position) {
                // Kept in the field because the popup's Yes button runs later and reads the
                // position from there.
                FavoriteDropFragment.this.deleteIndex = position;
                FavoriteDropFragment.this.deleteFavoriteItemClick();
                GoogleEventUtils.addGoogleEventWithTag("10025", FavoriteDropFragment.this.mcontext);
            }
        });

        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.favoriteAdapter);
        this.favoriteRefreshLayout = this.contentView.findViewById(R.id.favorite_refreshLayout);

        this.favoriteRefreshLayout.setRefreshHeader(new ClassicsHeader(this.mcontext));
        this.favoriteRefreshLayout.setRefreshFooter(new ClassicsFooter(this.mcontext));

        // Pull-to-refresh does not fetch directly: clearGreenDot reloads only after the viewed
        // call returns 200, and stops the spinner otherwise.
        this.favoriteRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                GoogleEventUtils.addGoogleEventWithTag("10023",FavoriteDropFragment.this.mcontext);
                FavoriteDropFragment.this.clearGreenDot();
            }
        });

        this.favoriteRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before logging, so the logged label is one-based: moving from page 0 to
                // page 1 logs "favorite_load_page_2".
                FavoriteDropFragment.this.pageIndex++;
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1004,
                        "favorite_load_page_"+(FavoriteDropFragment.this.pageIndex+1),
                        FavoriteDropFragment.this.mcontext);
                FavoriteDropFragment.this.getFavoriteListData();
            }
        });

        // Paging always starts from the first page when the views are built.
        this.pageIndex = 0;
        this.getFavoriteListData();
    }

    // Marks the price-drop list as viewed on the server, then reloads it from the first page
    private void clearGreenDot()
    {
        OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();
        HashMap paramsMap = new HashMap();
        paramsMap.put("v","v2");
        paramsMap.put("type","drop");
        okHttpClientUtil.postDataAsync("Favorite/viwed", paramsMap, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String jsonStr = response.body().string();
                Gson gson = new Gson();
                BaseBean bean = gson.fromJson(jsonStr, new TypeToken<BaseBean>() {
                }.getType());
                // On 200 the dot flag is cleared locally, and IsReadEvent(false) lets
                // FavoriteFragment hide the dot on the price-drop tab.
                if (bean.code==200) {
                    SPUtils.put("PriceDropedRoundDotShow",false);
                    EventBus.getDefault().post(new IsReadEvent(false));

                    FavoriteDropFragment.this.runOnUiThreadIfAttached(new Runnable() {
                        @Override
                        public void run() {
                            // Reset before reloading so page 0 replaces the old rows instead of
                            // being appended to them. The spinner is then stopped by
                            // getFavoriteListData's callback.
                            FavoriteDropFragment.this.pageIndex = 0;
                            FavoriteDropFragment.this.dataArray.clear();
                            FavoriteDropFragment.this.favoriteAdapter.notifyDataSetChanged();
                            FavoriteDropFragment.this.getFavoriteListData();
                        }
                    });
                }
                else
                {
                    // Any other code leaves the list as it is and only stops the spinners.
                    FavoriteDropFragment.this.loadingDialog.dismiss();
                    FavoriteDropFragment.this.favoriteRefreshLayout.finishLoadMore();
                    FavoriteDropFragment.this.favoriteRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                FavoriteDropFragment.this.favoriteRefreshLayout.finishLoadMore();
                FavoriteDropFragment.this.favoriteRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Builds and shows a confirm popup. Both buttons dismiss it first, and only Yes goes on to
     * deleteFavoriteItemEvent.
     */
    private void deleteFavoriteItemClick()
    {
        PopupInfo customCenterPopupInfo = new PopupInfo();
        // The popup is as wide as the screen less dimen_30 and cannot be closed by touching
        // outside, so the user has to pick a button.
        customCenterPopupInfo.maxWidth = ScreenUtils.getScreenWidth(this.mcontext) - (int) this.mcontext.getResources().getDimension(R.dimen.dimen_30);
        customCenterPopupInfo.maxHeight = (int) this.mcontext.getResources().getDimension(R.dimen.dimen_110);
        customCenterPopupInfo.isDismissOnTouchOutside = false;
        customCenterPopupInfo.isDestroyOnDismiss = true;

        BasePopupView popupView = new CenterPopupView(this.mcontext){
            @Override
            public int getImplLayoutId() {
                return R.layout.layout_common_alert_view;
            }

            @Override
            public void onCreate() {
                super.onCreate();
                TextView deleteContentText = this.findViewById(R.id.deleteContentText);
                deleteContentText.setText(FavoriteDropFragment.this.mcontext.getText(R.string.favorite_delete_tips));

                Button noButton = this.findViewById(R.id.noButton);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();

                        GoogleEventUtils.addGoogleEventWithTag("10027", FavoriteDropFragment.this.mcontext);
                    }
                });

                Button yesButton = this.findViewById(R.id.yesButton);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();

                        GoogleEventUtils.addGoogleEventWithTag("10026", FavoriteDropFragment.this.mcontext);

                        FavoriteDropFragment.this.deleteFavoriteItemEvent();
                    }
                });
            }
        };
        popupView.popupInfo = customCenterPopupInfo;

        popupView.show();
    }

    /**
     * Sends the delete request for the row at deleteIndex. On success it removes that same bean
     * from the list and lowers the parent's counts.
     */
    private void deleteFavoriteItemEvent()
    {
        this.loadingDialog.show();

        // Captured before the request so the success callback removes this exact bean even if
        // dataArray changes meanwhile.
        final SearchItemBean deleteBean = this.dataArray.get(this.deleteIndex);

        HashMap<String,Object> map = new HashMap<>();
        map.put("sku_id", deleteBean.sku_id);
        map.put("adid",deleteBean.adid);

        OkHttpClientUtil.getInstance().postDataAsync("Favorite/delFav", map, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {

                FavoriteDropFragment.this.loadingDialog.dismiss();

                String jsonStr = response.body().string();
                Gson gson = new Gson();
                BaseBean bean = gson.fromJson(jsonStr, new TypeToken<BaseBean>() {
                }.getType());
                if (bean.code == 200) {
                    // Removed by value, so a reload while the request was pending cannot remove
                    // another row.
                    FavoriteDropFragment.this.dataArray.remove(deleteBean);
                    FavoriteDropFragment.this.refreshRecycleView();

                    // FavoriteFragment subscribes to this event and subtracts its three counts
                    // from the tab totals.
                    EventBus.getDefault().post(new DeleteFavoriteCountEvent(1,1,0));
                }
                else
                {
                    // On a non-200 code the row stays and the server's errMsg is shown.
                    CustomToastUtil.showToast(FavoriteDropFragment.this.mcontext, bean.errMsg);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                FavoriteDropFragment.this.loadingDialog.dismiss();
                CustomToastUtil.showToast(FavoriteDropFragment.this.mcontext, e.getMessage());
            }
        });
    }

    /**
     * Requests page pageIndex (20 rows, "v" = "v2") and appends the rows to dataArray. On success
     * both spinners stop first, and afterwards the empty view is toggled from the list size.
     */
    private void getFavoriteListData()
    {
        OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();
        HashMap paramsMap = new HashMap();
        paramsMap.put("page",this.pageIndex);
        paramsMap.put("size",20);
        paramsMap.put("v","v2");
        okHttpClientUtil.postDataAsync("Favorite/getDropList", paramsMap, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                FavoriteDropFragment.this.favoriteRefreshLayout.finishLoadMore();
                FavoriteDropFragment.this.favoriteRefreshLayout.finishRefresh();

                String jsonStr = response.body().string();
                Gson gson = new Gson();
                BaseBean<FavoriteListBean> bean = gson.fromJson(jsonStr, new TypeToken<BaseBean<FavoriteListBean>>() {
                }.getType());
                // A failed load-more is undone so the next load-more asks for the same page again:
                // pageIndex 3 goes back to 2, and page 0 is never lowered.
                if (bean.code!=200 && FavoriteDropFragment.this.pageIndex>0)
                {
                    FavoriteDropFragment.this.pageIndex--;
                }
                if (bean.code==200) {
                    FavoriteListBean data = bean.data;
                    final ArrayList<SearchItemBean> items = data.items;

                    if (items!=null && items.size()>0)
                    {
                        // This add and the notify in refreshRecycleView are handed to
                        // runOnUiThread in this order, so the rows are in the list before the
                        // adapter is told.
                        FavoriteDropFragment.this.runOnUiThreadIfAttached(new Runnable() {
                            @Override
                            public void run() {
                                FavoriteDropFragment.this.dataArray.addAll(items);
                            }
                        });
                    }
                    FavoriteDropFragment.this.refreshRecycleView();
                }
                else if(bean.code==2002)
                {

                }
                else
                {
                    // Codes other than 200 and 2002 show the server's errMsg; 2002 shows nothing.
                    CustomToastUtil.showToast(FavoriteDropFragment.this.mcontext, bean.errMsg);
                }

                // Runs for every code, so the empty view also appears when a reload after clear()
                // gets no rows back.
                FavoriteDropFragment.this.runOnUiThreadIfAttached(new Runnable() {
                    @Override
                    public void run() {
                        if (FavoriteDropFragment.this.dataArray.size()==0)
                        {
                            FavoriteDropFragment.this.emptyView.setVisibility(View.VISIBLE);
                            FavoriteDropFragment.this.recyclerView.setVisibility(View.GONE);
                        }
                        else
                        {
                            FavoriteDropFragment.this.emptyView.setVisibility(View.GONE);
                            FavoriteDropFragment.this.recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                // The same page rollback as for a non-200 answer, then the spinners stop and the
                // IOException message is shown.
                if (FavoriteDropFragment.this.pageIndex>0)
                {
                    FavoriteDropFragment.this.pageIndex--;
                }
                FavoriteDropFragment.this.favoriteRefreshLayout.finishLoadMore();
                FavoriteDropFragment.this.favoriteRefreshLayout.finishRefresh();
                CustomToastUtil.showToast(FavoriteDropFragment.this.mcontext, e.getMessage());
            }
        });
    }

    /**
     * Notifies the adapter on the UI thread; used after changes to dataArray made from network
     * callbacks.
     */
    private void refreshRecycleView()
    {
        FavoriteDropFragment.this.runOnUiThreadIfAttached(new Runnable() {
            @Override
            public void run() {
                FavoriteDropFragment.this.favoriteAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does nothing when getActivity() is null, that is once the fragment is detached, so late
     * network answers touch no missing activity.
     */
    private void runOnUiThreadIfAttached(Runnable runnable)
    {
        Activity activity = this.getActivity();
        if (activity != null)
        {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = inflater.inflate(R.layout.fragment_favorite_chlid, container, false);
        this.mcontext = this.getActivity();

        // A new dialog is built each time the view is created, and backGround() is applied before
        // any show().
        this.loadingDialog = new LoadingDialog(this.mcontext);
        this.loadingDialog.backGround();

        this.initSubViews();

        // onCreateView can run again for the same fragment when its view is rebuilt, while
        // onDestroy unregisters once, so a second register is skipped.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        return this.contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Every CopyLinkUrlEvent dismisses the loading dialog, even ones from other screens. Only
     * events tagged "FavoriteDropFragment" go further. A null itemBean means the lookup failed,
     * and errMsg is shown.
     */
    // The lookup answers on the network thread: the screen handles it on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void copyLinkPopEvent(CopyLinkUrlEvent event)
    {
        if (this.loadingDialog!=null && this.loadingDialog.isShowing())
        {
            this.loadingDialog.dismiss();
        }

        if (StringUtils.equals(event.fromActivity,"FavoriteDropFragment")==false)
        {
            return;
        }

        SearchItemBean itemBean = event.itemBean;
        String errMsg = event.errMsg;
        if (itemBean==null)
        {
            CustomToastUtil.showToast(this.mcontext, errMsg);
        }
        else {
            Intent intent = new Intent(this.mcontext, ProductDetailActivity.class);
            intent.putExtra("SearchBean", new Gson().toJson(itemBean));
            this.startActivity(intent);
        }
    }

    /**
     * Runs on the posting thread. It restarts paging from page 0, and the reload's
     * refreshRecycleView shows the result.
     */
    @Subscribe
    public void favoriteButtonClick(FavoriteButtonClickEvent event)
    {
        this.pageIndex = 0;
        this.dataArray.clear();
        this.getFavoriteListData();
    }

    @Subscribe
    public void loginStatusChange(LoginStatusChangeEvent event)
    {
        // A null userInfo is treated as logged out: only the empty view is shown, and dataArray is
        // left as it is.
        if (event.userInfo==null)
        {
            FavoriteDropFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FavoriteDropFragment.this.emptyView.setVisibility(View.VISIBLE);
                    FavoriteDropFragment.this.recyclerView.setVisibility(View.GONE);
                }
            });
        }
        else {
            // Any other login state restarts paging from page 0 with an emptied list.
            this.pageIndex = 0;
            this.dataArray.clear();
            this.getFavoriteListData();
        }
    }
}
