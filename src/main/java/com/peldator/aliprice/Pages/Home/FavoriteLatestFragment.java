/*
 * Shows the user's favorite products as a paged list that is fetched from "Favorite/getList"
 * twenty at a time into dataArray, which FavoriteListAdapter renders. Pull-to-refresh first posts
 * "Favorite/viwed", and only when that returns code 200 does it reset to page 0 and reload.
 * Load-more raises pageIndex and appends the next page. Delete asks for confirmation in a popup,
 * posts "Favorite/delFav" for the item at deleteIndex and then removes it locally. EventBus events
 * for favorites, login and language reset the list and reload from page 0, while a link-lookup
 * event opens the product detail screen.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.peldator.aliprice.Events.LanguageChangeEvent;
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
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteLatestFragment extends Fragment {
    /**
     * Set to the hosting activity in onCreateView; toasts, dimensions, popups and the adapter all
     * use it.
     */
    private Context mcontext;
    private View contentView;
    /**
     * Zero-based page last requested; it is lowered again when a request fails, so the next
     * load-more asks for the same page.
     */
    private int pageIndex = 0;
    /**
     * The same list object is handed to the adapter, so addAll, clear and remove here change what
     * the adapter shows once it is notified.
     */
    private ArrayList<SearchItemBean> dataArray = new ArrayList<>();
    private SmartRefreshLayout favoriteRefreshLayout;
    private RecyclerView recyclerView;
    private FavoriteListAdapter favoriteAdapter;
    /**
     * Shown before the first load, before a detail lookup and before a delete; the matching
     * callbacks or copyLinkPopEvent dismiss it.
     */
    private LoadingDialog loadingDialog;
    private int deleteIndex;
    private View emptyView;

    //delete item
    private void deleteFavoriteItemClick() {
        // Builds a centered confirmation popup. "No" logs an event and closes it, while "yes" logs
        // an event, starts the delete request and closes it.
        PopupInfo popupInfo = new PopupInfo();
        float dimension = mcontext.getResources().getDimension(R.dimen.dimen_30);
        // Width is the screen width less the dimen_30 margin in pixels, e.g. a 1080-pixel screen
        // and a 90-pixel margin give 990.
        popupInfo.maxWidth = ScreenUtils.getScreenWidth(mcontext) - (int) dimension;
        popupInfo.maxHeight = (int) mcontext.getResources().getDimension(R.dimen.dimen_110);
        // The popup can be closed only through its two buttons, so a stray touch outside cannot
        // cancel the choice silently.
        popupInfo.isDismissOnTouchOutside = false;
        // The popup is destroyed on dismiss, so each delete tap builds a new one.
        popupInfo.isDestroyOnDismiss = true;

        class FavoriteDeleteAlertView extends CenterPopupView {
            public FavoriteDeleteAlertView(@NonNull Context context) {
                super(context);
            }

            @Override
            public int getImplLayoutId() {
                return R.layout.layout_common_alert_view;
            }

            @Override
            public void onCreate() {
                super.onCreate();
                // The views come from layout_common_alert_view, and the message is replaced with
                // the favorite-delete tip.
                TextView deleteContentText = (TextView) findViewById(R.id.deleteContentText);
                deleteContentText.setText(mcontext.getText(R.string.favorite_delete_tips));
                Button noButton = (Button) findViewById(R.id.noButton);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoogleEventUtils.addGoogleEventWithTag("10027", mcontext);
                        dismiss();
                    }
                });
                Button yesButton = (Button) findViewById(R.id.yesButton);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoogleEventUtils.addGoogleEventWithTag("10026", mcontext);
                        // The delete request is asynchronous, so the popup closes at once and the
                        // loading dialog shows progress instead.
                        deleteFavoriteItemEvent();
                        dismiss();
                    }
                });
            }
        }
        FavoriteDeleteAlertView favoriteDeleteAlertView = new FavoriteDeleteAlertView(mcontext);
        favoriteDeleteAlertView.popupInfo = popupInfo;
        favoriteDeleteAlertView.show();
    }

    /**
     * Needs contentView, mcontext and loadingDialog to be set first, which onCreateView does in
     * order; loadingDialog.show() at the end would throw on a null dialog.
     */
    private void initSubViews() {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.favorite_recycler_view);
        emptyView = contentView.findViewById(R.id.favorite_ll_empty);
        LinearLayoutManager mgr = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
        favoriteAdapter = new FavoriteListAdapter(mcontext, dataArray);
        favoriteAdapter.setOnItemEvents(new FavoriteListAdapter.OnItemEvents() {
            @Override
            public void onItemClickEvent(int pos) {
                SearchItemBean itemBean = dataArray.get(pos);
                Boolean isNeedAddToSearchHistoryList = false;
                // Both preference flags are set to false before a product is opened from this
                // list.
                SPUtils.put("isNeedAddToSearchHistoryList", isNeedAddToSearchHistoryList);
                SPUtils.put("OpenMessageSearch", isNeedAddToSearchHistoryList);
                // Only items whose expired field equals "0" react to a tap; StringUtils.equals
                // treats a null field as not equal, so such items do nothing.
                if (StringUtils.equals(itemBean.expired,"0")) {
                    GoogleEventUtils.addGoogleEventWithTag("10028", mcontext);
                    boolean neededupdate = RecentlyListUtil.isneedUpdate(itemBean);
                    // A stale item starts a SearchManagerView lookup with its real_url and the tag
                    // "FavoriteLatestFragment". The answer comes back as a CopyLinkUrlEvent that
                    // copyLinkPopEvent handles. An item that is still current is saved to the
                    // recently viewed list and opened directly.
                    if (neededupdate) {
                        loadingDialog.show();
                        new SearchManagerView(mcontext, itemBean.real_url, "", "FavoriteLatestFragment");
                    } else {
                        RecentlyListUtil.saveOrUpdateData(itemBean);
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        // The item goes to the detail screen as Gson JSON under "SearchBean", the
                        // same key copyLinkPopEvent uses.
                        String jsonString = new Gson().toJson(itemBean);
                        intent.putExtra("SearchBean", jsonString);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemDeleteEvent(int pos) {
                // The position is stored before the confirmation popup opens, because
                // deleteFavoriteItemEvent reads the item to delete from dataArray at deleteIndex.
                deleteIndex = pos;
                // Any log tag in this file is passed through unchanged.
                GoogleEventUtils.addGoogleEventWithTag("10025", mcontext);
                deleteFavoriteItemClick();
            }
        });
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(favoriteAdapter);
        favoriteRefreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.favorite_refreshLayout);
        favoriteRefreshLayout.setRefreshHeader(new ClassicsHeader(mcontext));
        favoriteRefreshLayout.setRefreshFooter(new ClassicsFooter(mcontext));
        favoriteRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                GoogleEventUtils.addGoogleEventWithTag("10023", mcontext);
                // Refresh does not reload the list itself; clearGreenDot reloads only after the
                // server accepts the call.
                clearGreenDot();
            }
        });
        favoriteRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pages start at 0 and the index is raised before the request, so the first
                // load-more asks for page 1.
                pageIndex++;
                // The logged content uses pageIndex + 1, so the first load-more, which requests
                // page 1, is logged as "favorite_load_page_2".
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1004, "favorite_load_page_" + (pageIndex + 1), mcontext);
                getFavoriteListData();
            }
        });
        // The first load always starts at page 0 behind the loading dialog.
        pageIndex = 0;
        loadingDialog.show();
        getFavoriteListData();
    }

    private void clearGreenDot() {
        // Posts v "v2" and type "all". On code 200 it resets and reloads the list, and that load's
        // callback later stops the refresh animation. Any other code stops the indicators here,
        // because no list request follows.
        OkHttpClientUtil client = OkHttpClientUtil.getInstance();
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("v", "v2");
        param.put("type", "all");
        client.postDataAsync("Favorite/viwed", param, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String res = response.body().string();
                BaseBean baseBean = new Gson().fromJson(res,
                        new TypeToken<BaseBean>() {
                        }.getType());
                int code = baseBean.code;
                if (code == 200) {
                    // Posting to the refresh layout runs the clear, the notify and the new request
                    // on the UI thread, so the adapter never sees a cleared list from the network
                    // thread.
                    favoriteRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            pageIndex = 0;
                            dataArray.clear();
                            favoriteAdapter.notifyDataSetChanged();
                            getFavoriteListData();
                        }
                    });
                } else {
                    loadingDialog.dismiss();
                    favoriteRefreshLayout.finishLoadMore();
                    favoriteRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();
                favoriteRefreshLayout.finishLoadMore();
                favoriteRefreshLayout.finishRefresh();
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });

    }

    private void deleteFavoriteItemEvent() {
        loadingDialog.show();
        // The item is captured before the request, so the later removal targets this object rather
        // than whatever sits at deleteIndex when the response arrives.
        final SearchItemBean deleteItemBean = dataArray.get(deleteIndex);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("sku_id", deleteItemBean.sku_id);
        param.put("adid", deleteItemBean.adid);
        OkHttpClientUtil.getInstance().postDataAsync("Favorite/delFav", param, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                loadingDialog.dismiss();
                String res = response.body().string();
                BaseBean baseBean = new Gson().fromJson(res,
                        new TypeToken<BaseBean>() {
                        }.getType());
                int code = baseBean.code;
                if (code == 200) {
                    // remove(Object) takes out the first element that equals the captured bean,
                    // and refreshRecycleView then notifies the adapter on the UI thread.
                    dataArray.remove(deleteItemBean);
                    refreshRecycleView();
                    // Posted on the default bus only after a delete succeeds.
                    DeleteFavoriteCountEvent deleteFavoriteCountEvent = new DeleteFavoriteCountEvent(1, 0, 0);
                    EventBus.getDefault().post(deleteFavoriteCountEvent);
                } else {
                    // On a non-200 code the list stays unchanged and the server's errMsg is shown.
                    String err = baseBean.errMsg;
                    CustomToastUtil.showToast(mcontext, err);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });

    }

    private void getFavoriteListData() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Requests page pageIndex with 20 items in v2 format; the response is parsed as BaseBean
        // wrapping FavoriteListBean.
        param.put("page", pageIndex);
        param.put("size", 20);
        param.put("v", "v2");
        OkHttpClientUtil.getInstance().postDataAsync("Favorite/getList", param, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                loadingDialog.dismiss();
                // Both indicators stop whatever the code, so one method serves refresh, load-more
                // and the first load alike.
                favoriteRefreshLayout.finishLoadMore();
                favoriteRefreshLayout.finishRefresh();
                String res = response.body().string();
                BaseBean baseBean = new Gson().fromJson(res,
                        new TypeToken<BaseBean<FavoriteListBean>>() {
                        }.getType());
                int code = baseBean.code;
                // Steps back after a rejected page: if page 3 fails, pageIndex drops to 2 and the
                // next load-more asks for 3 again. At page 0 it stays at 0.
                if (code != 200 && pageIndex > 0) {
                    pageIndex--;
                }
                // The views change on the UI thread, and only while the fragment is attached.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (code == 200) {
                    FavoriteListBean retObj = (FavoriteListBean) baseBean.data;
                    final ArrayList<SearchItemBean> historyList = retObj.items;
                    // A non-empty page is appended on the UI thread, while an empty or null page
                    // leaves the list unchanged, so load-more past the end adds nothing.
                    if (historyList != null && historyList.size() > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dataArray.addAll(historyList);
                            }
                        });
                    }
                    refreshRecycleView();
                } else if (code != 2002) {
                    String err = baseBean.errMsg;
                    CustomToastUtil.showToast(mcontext, err);
                }
                // The empty view is recomputed from dataArray on every success, including non-200
                // codes.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dataArray.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();
                favoriteRefreshLayout.finishLoadMore();
                favoriteRefreshLayout.finishRefresh();
                // A network failure uses the same step-back as a rejected page, so retrying
                // repeats the failed page.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });
    }

    private void refreshRecycleView() {
        // When the fragment is detached there is no activity to post to, so the adapter is not
        // notified.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                favoriteAdapter.notifyDataSetChanged();
            }
        });
    }

    // The lookup answers on the network thread: the screen handles it on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void copyLinkPopEvent(CopyLinkUrlEvent copyLinkUrlEvent) {
        // The loading dialog closes for every CopyLinkUrlEvent, including those tagged for other
        // screens, before the tag check filters them out.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (!StringUtils.equals(copyLinkUrlEvent.fromActivity, "FavoriteLatestFragment")) {
            return;
        }
        SearchItemBean itemBean = copyLinkUrlEvent.itemBean;
        String errMsgString = copyLinkUrlEvent.errMsg;
        // A null itemBean means the lookup failed, and its errMsg is shown instead of opening the
        // detail screen.
        if (itemBean == null) {
            CustomToastUtil.showToast(mcontext, errMsgString);
        } else {
            Intent intent = new Intent(mcontext, ProductDetailActivity.class);
            String jsonString = new Gson().toJson(itemBean);
            intent.putExtra("SearchBean", jsonString);
            startActivity(intent);
        }
    }

    /**
     * Uses the default thread mode, so it runs on the posting thread. The adapter is notified when
     * the reload's response arrives, not when the list is cleared.
     */
    @Subscribe
    public void favoriteButtonClick(FavoriteButtonClickEvent favoriteButtonClickEvent) {
        pageIndex = 0;
        dataArray.clear();
        getFavoriteListData();
    }

    @Subscribe
    public void loginStatusChange(LoginStatusChangeEvent loginStatusChangeEvent) {
        // On logout only the empty view is shown; dataArray keeps its items until a later reload
        // clears it.
        if (loginStatusChangeEvent.userInfo == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            });
        } else {
            // On login the list restarts from page 0 for the new user.
            pageIndex = 0;
            dataArray.clear();
            getFavoriteListData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: the context and dialog must exist before initSubViews, and the
        // subscriber registers only after its views are built.
        contentView = inflater.inflate(R.layout.fragment_favorite_chlid, container, false);
        mcontext = getActivity();
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        initSubViews();
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view stops events from reaching handlers that use its views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void refreshLanguage(LanguageChangeEvent languageChangeEvent) {
        // A language change refetches from page 0, so the list is reloaded in full.
        pageIndex = 0;
        dataArray.clear();
        getFavoriteListData();
    }
}
