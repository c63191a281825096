/*
 * Shows a paged list of "rise" favorites fetched from Favorite/getRiseList. The user can open an
 * item's detail screen, or delete an item after a confirmation popup. Network answers arrive on a
 * background thread, so list edits and adapter notifications are sent to the UI thread through
 * runOnUiThread or a view's post. pageIndex, dataArray and deleteIndex are shared by the refresh,
 * load-more, delete and EventBus handlers. Pull-to-refresh first calls Favorite/viwed and restarts
 * paging at page 0 only if that succeeds; load-more raises pageIndex before fetching. EventBus
 * registration happens in onCreateView and is undone in onDestroy.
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

public class FavoriteRiseFragment extends Fragment {

    private Context mcontext;
    private RecyclerView recyclerView;
    private FavoriteListAdapter favoriteAdapter ;
    /**
     * Zero-based page number sent to the server. Load-more raises it before the request and
     * getFavoriteListData lowers it again when that page fails, so it names the last page that
     * loaded.
     */
    private int pageIndex = 0;
    /**
     * Handed to favoriteAdapter when the adapter is built. This class only clears it, adds to it
     * and removes from it in place, and never assigns a new list to the field.
     */
    private ArrayList<SearchItemBean> dataArray = new ArrayList<>();
    private View contentView;
    private SmartRefreshLayout favoriteRefreshLayout;
    private LoadingDialog loadingDialog;
    /**
     * deleteIndex is set when a row's delete button is tapped and read again after confirmation.
     * It has to still point at the same row then, so nothing may
     * reload dataArray in between.
     */
    private int deleteIndex;
    private View emptyView;//空视图布局

    public FavoriteRiseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_favorite_chlid, container, false);
        this.mcontext = getActivity();
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        initSubViews();

        // EventBus throws if a subscriber registers twice. Registration is undone only in
        // onDestroy, so this guard covers a view rebuilt while the same fragment instance lives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return contentView;
    }

    /**
     * Builds a fresh centered confirmation popup on every delete tap, at most the screen width
     * minus dimen_30 wide and dimen_110 high. Only the yes button goes on to
     * deleteFavoriteItemEvent, which reads the deleteIndex set by onItemDeleteEvent.
     */
    private void deleteFavoriteItemClick() {

        //弹框提示是否删除
        PopupInfo info = new PopupInfo();
        int maxWidth = ScreenUtils.getScreenWidth(mcontext) - (int) mcontext.getResources().getDimension(R.dimen.dimen_30);
        info.maxWidth = maxWidth;
        int maxHeight = (int) mcontext.getResources().getDimension(R.dimen.dimen_110);
        info.maxHeight = maxHeight;
        // Touching outside can't close the popup, so the user must pick yes or no.
        // isDestroyOnDismiss frees the popup after each use.
        info.isDismissOnTouchOutside = false;
        info.isDestroyOnDismiss = true;

        BasePopupView popupView =  new CenterPopupView(mcontext) {
            @Override
            public int getImplLayoutId() {
                return R.layout.layout_common_alert_view;
            }

            @Override
            public void onCreate() {
                super.onCreate();

                TextView deleteContentText =  findViewById(R.id.deleteContentText);
                deleteContentText.setText(mcontext.getText(R.string.favorite_delete_tips));

                Button noButton = findViewById(R.id.noButton);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        //打点事件
                        GoogleEventUtils.addGoogleEventWithTag("10027",mcontext);
                    }
                });

                Button yesButton = findViewById(R.id.yesButton);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打点事件
                        GoogleEventUtils.addGoogleEventWithTag("10026",mcontext);
                        dismiss();
                        deleteFavoriteItemEvent();//点击确定删除
                    }
                });

            }

        };
        popupView.popupInfo = info;
        popupView.show();

    }

    private void initSubViews() {
        recyclerView = contentView.findViewById(R.id.favorite_recycler_view);

        //数据为空的时候显示
        emptyView = contentView.findViewById(R.id.favorite_ll_empty);

        //添加布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);

        // Both callbacks receive an adapter position, which is used directly as an index into
        // dataArray.
        favoriteAdapter = new FavoriteListAdapter(mcontext, dataArray);
        favoriteAdapter.setOnItemEvents(new FavoriteListAdapter.OnItemEvents() {
            @Override
            public void onItemClickEvent(int position) {
                SearchItemBean itemBean = dataArray.get(position);

                SPUtils.put("isNeedAddToSearchHistoryList",false);
                SPUtils.put("OpenMessageSearch",false);
                // A row opens only when its expired field is exactly "0". Any other value, null
                // included, makes the tap do nothing past the preference writes.
                boolean isOutDate = StringUtils.equals(itemBean.expired,"0") ? true :false;
                if (isOutDate) {
                    //未过期
                    //每次点击item打点
                    GoogleEventUtils.addGoogleEventWithTag("10028",mcontext);

                    //判断搜索的内容是否需要更新
                    boolean isNeedSearch = RecentlyListUtil.isneedUpdate(itemBean);
                    // A stale item starts a SearchManagerView lookup tagged
                    // "FavoriteRiseFragment". copyLinkPopEvent accepts only CopyLinkUrlEvents
                    // carrying that tag; it closes the loading dialog shown here and opens the
                    // detail screen.
                    if (isNeedSearch) {
                        //需要更新
                        loadingDialog.show();
                        // 点击item后发起请求
                        SearchManagerView searchManagerView =  new SearchManagerView(mcontext,itemBean.real_url,"", "FavoriteRiseFragment");
                    }else {
                        //不需要更新的话
                        //保存数据到最近浏览的列表
                        RecentlyListUtil.saveOrUpdateData(itemBean);
                        // An item that needs no update is saved to the recent list, then passed to
                        // the detail screen as Gson JSON under the key "SearchBean".
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        Gson gson = new Gson();
                        String jsonSearchItem = gson.toJson(itemBean);
                        intent.putExtra("SearchBean", jsonSearchItem);
                        startActivity(intent);
                    }

                }
            }

            @Override
            public void onItemDeleteEvent(int position) {
                //删除当前位置的item
                deleteIndex = position;
                // The popup is asynchronous, so deleteIndex carries the position until yes is
                // tapped.
                deleteFavoriteItemClick();
                //打点事件
                GoogleEventUtils.addGoogleEventWithTag("10025",mcontext);
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(favoriteAdapter);

        favoriteRefreshLayout = contentView.findViewById(R.id.favorite_refreshLayout);
        favoriteRefreshLayout.setRefreshHeader(new ClassicsHeader(mcontext));
        favoriteRefreshLayout.setRefreshFooter(new ClassicsFooter(mcontext));

        favoriteRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            //下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //打点事件
                GoogleEventUtils.addGoogleEventWithTag("10023",mcontext);
                // Refresh does not fetch the list itself. The list is reloaded only after
                // Favorite/viwed answers with code 200; any other code just stops the header and
                // footer.
                clearGreenDot();
            }
        });

        favoriteRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            //上拉加载 加载下一页
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request. The logged label uses pageIndex + 1, so the first
                // load-more (pageIndex 1) logs favorite_load_page_2.
                pageIndex += 1;
                //打点事件
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1004,"favorite_load_page_" + (pageIndex + 1),mcontext);
                getFavoriteListData();
            }
        });

        // First load, of page 0, runs as soon as the views are built.
        pageIndex = 0;
        getFavoriteListData();
    }

    /**
     * Posts type "rise" to Favorite/viwed. On code 200 it restarts paging from page 0. Otherwise
     * it closes the dialog and finishes the load-more and refresh. On network failure it finishes
     * the load-more and refresh and shows a toast.
     */
    private void clearGreenDot() {
        //清理favorite里面的绿点线接口
        OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("v", "v2");
        postParams.put("type","rise");

        okHttpClientUtil.postDataAsync( "Favorite/viwed", postParams, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                //此方法非主线程
                String data = response.body().string();

                // Parsed as a raw BaseBean, since only code is read from this reply.
                BaseBean baseBean = new Gson().fromJson(data, new TypeToken<BaseBean>(){}.getType());

                int code = baseBean.code;
                boolean httpSuccess = code == 200 ? true : false;
                if (httpSuccess) {
                    // Posting to the refresh layout moves the reset and the new page 0 request
                    // onto the UI thread, so dataArray and the adapter change there.
                    favoriteRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            pageIndex = 0;
                            dataArray.clear();
                            favoriteAdapter.notifyDataSetChanged();
                            getFavoriteListData();
                        }
                    });
                }else {
                    loadingDialog.dismiss();
                    favoriteRefreshLayout.finishLoadMore();
                    favoriteRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                //此方法非主线程
                favoriteRefreshLayout.finishLoadMore();
                favoriteRefreshLayout.finishRefresh();
                String message = e.getMessage();
                CustomToastUtil.showToast(mcontext,message);
            }
        });

    }

    /**
     * Sends the sku_id and adid of the row at deleteIndex to Favorite/delFav. The row object is
     * captured before the request and later removed with remove(Object), not by index. The loading
     * dialog is dismissed in both callbacks before anything else.
     */
    private void deleteFavoriteItemEvent() {
        loadingDialog.show();
        //删除选中的item数据
        final SearchItemBean itemBean = dataArray.get(deleteIndex);
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("sku_id", itemBean.sku_id);
        postParams.put("adid", itemBean.adid);

        OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();
        okHttpClientUtil.postDataAsync( "Favorite/delFav", postParams, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                //此方法非主线程
                loadingDialog.dismiss();
                String data = response.body().string();

                BaseBean baseBean = new Gson().fromJson(data, new TypeToken<BaseBean>(){}.getType());

                int code = baseBean.code;
                boolean httpSuccess = code == 200 ? true : false;
                if (httpSuccess) {
                    // Removes the row that was sent for deletion, then notifies the
                    // adapter on the UI thread.
                    dataArray.remove(itemBean);
                    refreshRecycleView();

                    // Posted only after a successful delete. A non-200 reply toasts the server's
                    // errMsg and leaves dataArray untouched.
                    DeleteFavoriteCountEvent countEvent = new DeleteFavoriteCountEvent(1,0,1);
                    EventBus.getDefault().post(countEvent);

                }else {
                    //失败后提示
                    String message = baseBean.errMsg;
                    CustomToastUtil.showToast(mcontext,message);
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                //此方法非主线程
                loadingDialog.dismiss();
                String message = e.getMessage();
                CustomToastUtil.showToast(mcontext,message);
            }
        });
    }

    /**
     * Requests page pageIndex with 20 items and appends the result to dataArray. Code 200 adds the
     * items, 2002 stays silent, and any other code toasts errMsg; any code but 200 steps pageIndex
     * back. A network failure finishes the load-more and refresh, steps pageIndex back and shows a
     * toast.
     */
    private void getFavoriteListData() {
        HashMap<String, Object> postParams = new HashMap<>();
        postParams.put("page", pageIndex);
        postParams.put("size", 20);
        postParams.put("v", "v2");

        OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();
        okHttpClientUtil.postDataAsync( "Favorite/getRiseList", postParams, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                //此方法非主线程
                favoriteRefreshLayout.finishLoadMore();
                favoriteRefreshLayout.finishRefresh();
                String data = response.body().string();

                //使用泛型BaseBean，这样每次请求可以直接对该实体类的内容解析处理
                BaseBean<FavoriteListBean> bean = new Gson().fromJson(data, new TypeToken<BaseBean<FavoriteListBean>>(){}.getType());
                int code = bean.code;
                // Example: a load-more that raised pageIndex to 3 and then gets code 2002 sets it
                // back to 2, so the next load-more asks for page 3 again. Page 0 is never lowered.
                if (code != 200 && pageIndex > 0) {
                    pageIndex -= 1;
                }
                // getActivity() returns null once the fragment is detached. In that case neither
                // the new items nor the empty-state update are applied.
                Activity activity = getActivity();
                switch (code) {
                    case 200 :
                        //数据请求成功后
                        final ArrayList<SearchItemBean> itemArray =  bean.data.items;
                        // A null or empty items page adds nothing but still refreshes the adapter.
                        // The list changes on the UI thread, before the adapter is notified there.
                        if (itemArray != null && itemArray.size() > 0 && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataArray.addAll(itemArray);
                                }
                            });
                        }
                        // refreshRecycleView queues its notify after the addAll runnable on the
                        // same UI thread, so the adapter sees the new items.
                        refreshRecycleView();
                        break;
                    case 2002 :
                        //2002 不提示错误
                        break;
                    default :
                        String message = bean.errMsg;
                        CustomToastUtil.showToast(mcontext,message);
                        break;
                }

                //刷新favorite页面列表数据
                Runnable updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (dataArray.size() == 0) {
                            //数据为空
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }else {
                            //有数据
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                    }
                };
                if (activity != null) {
                    activity.runOnUiThread(updateRunnable);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                //此方法非主线程
                favoriteRefreshLayout.finishLoadMore();
                favoriteRefreshLayout.finishRefresh();
                if (pageIndex > 0) {
                    pageIndex -= 1;
                }
                String message = e.getMessage();
                CustomToastUtil.showToast(mcontext,message);
            }
        });
    }


    /**
     * Queues notifyDataSetChanged on the UI thread, so callers on network threads can use it. It
     * does nothing when the fragment has no activity.
     */
    private void refreshRecycleView() {
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                favoriteAdapter.notifyDataSetChanged();
            }
        };
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(updateRunnable);
        }
    }

    //事件监听
    // The lookup answers on the network thread: the screen handles it on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void copyLinkPopEvent(CopyLinkUrlEvent linkUrlEvent) {
        // The loading dialog closes for every CopyLinkUrlEvent, even one meant for another screen,
        // because this runs before the fromActivity check.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        String fromActivity =linkUrlEvent.fromActivity;
        boolean isEqual =  StringUtils.equals(fromActivity, "FavoriteRiseFragment");
        if (!isEqual) {
            //跳转页面不是当前页面
            return;
        }
        SearchItemBean itemBean = linkUrlEvent.itemBean;
        String errorMessage = linkUrlEvent.errMsg;
        // A null itemBean is handled as a failed lookup and the event's errMsg is toasted.
        // Otherwise the detail screen opens with the item as JSON under "SearchBean".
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

    //处理收藏按钮的点击事件
    @Subscribe
    public void favoriteButtonClick(FavoriteButtonClickEvent buttonClickEvent){
        // With no threadMode given, EventBus runs this on the posting thread. dataArray is cleared
        // without notifying the adapter; the notify comes when the page 0 fetch answers.
        pageIndex = 0;
        dataArray.clear();
        //刷新数据
        getFavoriteListData();
    }

    //监听用户的登录状态
    @Subscribe
    public void loginStatusChange(LoginStatusChangeEvent loginEventStatus) {
        // A null userInfo is handled as logged out. Only the visibility switches, and dataArray
        // keeps its rows. A logged-in user gets a cleared list and a fresh page 0 load.
        if (loginEventStatus.userInfo == null) {
            //是退出登录状态
            Runnable searchRunnable = new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                }
            };
            getActivity().runOnUiThread(searchRunnable);
        }else {
            //处于登录状态下 清除之前登录的缓存数据信息，刷新数据
            pageIndex = 0;
            dataArray.clear();
            //刷新数据
            getFavoriteListData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }


}
