/*
 * Lists products that match one item across several shopping sites, fetched page by page from the
 * "Item/sameV2" endpoint. The fragment reads a JSON SearchItemBean from its arguments, builds a
 * horizontal site header, a pull-to-refresh result list and a right-side filter popup, then asks
 * for page 0. Every request goes through getSameListData, which builds its parameters from shared
 * fields (currentAdid, currentPage, styleid, orderBy, webSiteStr). On success it appends the
 * current site's items, advances the page, and rebuilds the header only while isAllCategory is
 * set. Header clicks, refresh, load-more and SameRightSortEvent from the filter popup each reset
 * part of that state before requesting. Adapter notifications and empty-view switches from the
 * network callback are posted through runOnUiThread.
 */
package com.peldator.aliprice.Pages.Detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.bumptech.glide.Glide;
import com.peldator.aliprice.Adapter.RecentlyListAdapter;
import com.peldator.aliprice.Adapter.SameHeaderRvAdapter;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.SameDataBean;
import com.peldator.aliprice.Beans.SameHeaderBean;
import com.peldator.aliprice.Beans.SamePlatformListBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Config.RecyclerViewSpacesItemDecoration;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.Events.SameRightSortEvent;
import com.peldator.aliprice.Pages.ImageSearch.ImageSearchActivity;
import com.peldator.aliprice.PopView.SameRightFilterPopView;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;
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
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SameFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the
     * inputs arrive through the arguments bundle instead.
     */
    public SameFragment() {

    }

    private View contentView;
    private Context mcontext;
    private SearchItemBean itemBean;
    private SmartRefreshLayout refreshLayout; //智能刷新
    private RecyclerView contentRecyclerView;
    private RecentlyListAdapter contentAdapter;
    /**
     * The same list object is handed to contentAdapter, so it is only cleared and appended in
     * place, never reassigned.
     */
    private ArrayList<SearchItemBean> dataArray=new ArrayList<>();
    private RecyclerView headerRecyclerView;
    private SameHeaderRvAdapter headerAdapter;
    /**
     * Shared with headerAdapter; status 1 marks the selected site chip and status 0 marks the
     * others.
     */
    private ArrayList<SameHeaderBean> headerList=new ArrayList<>();
    /**
     * Options for the filter popup, replaced by each successful response's list; the popup
     * receives whichever list object is current when it opens.
     */
    private ArrayList<SamePlatformListBean> same_platform_list=new ArrayList<>();
    /**
     * Zero-based page index sent as "page"; it advances by one after each code-200 response.
     */
    private int currentPage=0;
    /**
     * Returned by the server and sent back on later requests once it is non-empty.
     */
    private String styleid;
    private String webSiteStr; //adid组合

    private void initSubViews(){
        // Requires a non-empty "SearchBean" argument, since itemBean is dereferenced below for its
        // picture, adid and sku_id.
        String searchBean = getArguments().getString("SearchBean");
        if(StringUtils.isNotEmpty(searchBean)){
            itemBean=new Gson().fromJson(searchBean,new TypeToken<SearchItemBean>(){}.getType());
        }
        // Restores the saved sort choice; the default 0 adds no ordering parameters to the
        // request.
        orderBy=(int) SPUtils.get("sameFilterSortByOrder",0);
        contentView.findViewById(R.id.fragment_same_fl_content).setVisibility(View.GONE);
        sameContentView=contentView.findViewById(R.id.sameContentView);
        emptyView=contentView.findViewById(R.id.emptyView);
        YLCircleImageView imageView=contentView.findViewById(R.id.emptyImageView);
        Glide.with(mcontext).load(itemBean.picture).into(imageView);
        TextView searchImgTextBtn = contentView.findViewById(R.id.tv_search_img);
        searchImgTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10047",mcontext);
                Intent intent=new Intent(mcontext, ImageSearchActivity.class);
                // The image search is seeded by the product's picture URL, and the local path
                // extra is left empty.
                intent.putExtra("searchImagePath","");
                intent.putExtra("searchImageUrl",itemBean.picture);
                startActivity(intent);
            }
        });
        // The first request targets the product's own site, so the first items and the selected
        // header chip both follow its adid.
        currentAdid=itemBean.adid;

        headerRecyclerView=contentView.findViewById(R.id.sameHeaderRecycleView);
        LinearLayoutManager manager = new LinearLayoutManager(mcontext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        // Spacing for the decoration: dimen_10 on top, bottom and right; no left entry is
        // supplied.
        HashMap<String,Integer> headerPaddingDic=new HashMap<>();
        int space=(int) mcontext.getResources().getDimension(R.dimen.dimen_10);
        headerPaddingDic.put("top_decoration",space);
        headerPaddingDic.put("bottom_decoration",space);
        headerPaddingDic.put("right_decoration",space);
        headerRecyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(headerPaddingDic));
        headerRecyclerView.setLayoutManager(manager);
        headerAdapter=new SameHeaderRvAdapter(mcontext,headerList);
        headerAdapter.setItemClickListener(new SameHeaderRvAdapter.HeaderItemClickListener() {
            @Override
            public void headerItemClick(int position) {
                SameHeaderBean clickBean = headerList.get(position);
                // Exactly the clicked chip gets status 1 and all others 0; the site-switch event
                // is logged only for the clicked one.
                for (int i=0;i<headerList.size();i++){
                    SameHeaderBean bean = headerList.get(i);
                    if (position==i){
                        bean.status=1;
                        GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1007,"detail_same_product_switch_site_"+bean.adid,mcontext);
                    }else {
                        bean.status=0;
                    }
                }
                // The previous site's items are dropped, its list starts again at page 0, and
                // isAllCategory is turned off so the response does not rebuild the header the user
                // just clicked.
                dataArray.clear();
                currentPage=0;
                isAllCategory=false;
                currentAdid=clickBean.adid;
                // The dialog is created once and reused; the same lazy setup appears in
                // sameRightFilterClick.
                if(loadingDialog==null){
                    loadingDialog=new LoadingDialog(mcontext);
                    loadingDialog.backGround();
                }
                loadingDialog.show();
                getSameListData();
                // The header is redrawn at once so the new selection shows while the request is
                // still running.
                headerAdapter.notifyDataSetChanged();
            }
        });
        headerRecyclerView.setAdapter(headerAdapter);

        refreshLayout = contentView.findViewById(R.id.sameSmartRefresh);
        refreshLayout.setRefreshFooter(new ClassicsFooter(mcontext));
        refreshLayout.setRefreshHeader(new ClassicsHeader(mcontext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 0 for the current site but leaves isAllCategory
                // as it is, so the header is rebuilt only if no header click or load-more has
                // cleared it.
                dataArray.clear();
                currentPage=0;
                GoogleEventUtils.addGoogleEventWithTag("10059",mcontext);
                getSameListData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Later pages append to the current list; clearing isAllCategory keeps their
                // totals from rebuilding the header.
                isAllCategory=false;
                // currentPage here is already the index of the page about to be requested, because
                // it was incremented after the previous response.
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1007,"detail_same_product_load_page_"+currentPage,mcontext);
                getSameListData();
            }
        });

        contentRecyclerView=contentView.findViewById(R.id.sameContentListRecycleView);
        LinearLayoutManager contentManager = new LinearLayoutManager(mcontext);
        contentAdapter =new RecentlyListAdapter(mcontext,dataArray);
        contentAdapter.setmItemClickListener(new RecentlyListAdapter.RecentlyItemClickListener() {
            @Override
            public void itemClick(int position) {
                SearchItemBean picBean = dataArray.get(position);
                GoogleEventUtils.addGoogleEventWithTag("10061",mcontext);
                // Opens the product's real_url with ACTION_VIEW, handing it to whatever app
                // handles the link.
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(picBean.real_url));
                startActivity(intent);
            }
        });
        contentRecyclerView.setLayoutManager(contentManager);
        contentRecyclerView.setAdapter(contentAdapter);
        
        contentView.findViewById(R.id.sameFilterButtonView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryView();
                GoogleEventUtils.addGoogleEventWithTag("10049",mcontext);
            }
        });

        contentView.findViewById(R.id.same_searchByImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10047",mcontext);
                Intent intent=new Intent(mcontext, ImageSearchActivity.class);
                intent.putExtra("searchImagePath","");
                intent.putExtra("searchImageUrl",itemBean.picture);
                startActivity(intent);
            }
        });
        // Initial load: page 0 with isAllCategory still true, so the response also builds the site
        // header.
        getSameListData();
    }

    /**
     * Shows the filter panel from the right edge over same_platform_list; choices made there come
     * back as a SameRightSortEvent handled by sameRightFilterClick.
     */
    private void openCategoryView(){
        PopupInfo info = new PopupInfo();
        info.hasStatusBarShadow=true;
        info.isDismissOnTouchOutside=true;
        info.popupPosition= PopupPosition.Right;
        BasePopupView view=new SameRightFilterPopView(mcontext,same_platform_list);
        view.popupInfo=info;
        view.show();
    }


    private LoadingDialog loadingDialog;
    /**
     * True for the first load and after a filter change; header clicks and load-more set it false
     * so only full queries rebuild the header.
     */
    private boolean isAllCategory=true;
    /**
     * Sort choice: 0 none, 1 price ascending, 2 price descending, 3 by orders, 4 by rating.
     */
    private int orderBy=0;
    /**
     * Site whose items fill the list; it also decides which header chip is marked selected.
     */
    private String currentAdid;
    private void getSameListData(){
        // The filter options are emptied for the duration of a request and refilled from its
        // response.
        same_platform_list.clear();//请求数据清空筛选列表数据
        HashMap<String,Object> params=new HashMap<>();
        params.put("sku_id",itemBean.sku_id);
        params.put("adid",currentAdid);
        // Fixed page size of 10 items.
        params.put("size",10);
        params.put("page",currentPage);
        if(StringUtils.isNotEmpty(styleid)){
            params.put("styleid",styleid);
        }
        // Example: orderBy 2 sends order=desc and orderby=price; 3 and 4 send only orderby, and
        // any other value sends neither key.
        if (orderBy==1){
            params.put("order","asc");
            params.put("orderby","price");
        }else if (orderBy==2){
            params.put("order","desc");
            params.put("orderby","price");
        }else if (orderBy==3){
            params.put("orderby","orders");
        }else if (orderBy==4){
            params.put("orderby","rating");
        }
        if(StringUtils.isNotEmpty(webSiteStr)){
            params.put("adids",webSiteStr);
        }
        OkHttpClientUtil.getInstance().postDataAsync("Item/sameV2", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                // Both refresh animations are finished whatever started the request, because the
                // callback cannot tell refresh from load-more.
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                String result=response.body().string();
                BaseBean<SameDataBean> baseBean=new Gson().fromJson(result,new TypeToken<BaseBean<SameDataBean>>(){}.getType());
                // Code 200 carries data, code 2002 means no matches and shows the empty view, and
                // any other code shows the server's errMsg as a toast.
                if(baseBean.code==200){
                    Map<String, ArrayList<SearchItemBean>> same_data= baseBean.data.same_data;
                    if(same_data!=null){
                        hiddenEmptyView();
                        // same_data is keyed by adid; only the current site's list is appended and
                        // other sites' lists are ignored.
                        ArrayList<SearchItemBean> datas=same_data.get(currentAdid);
                        if(datas!=null&&datas.size()>0){
                            dataArray.addAll(datas);
                        }
                        // The empty view depends on all accumulated items, so an empty later page
                        // leaves earlier results visible, while an empty first page shows the
                        // empty view.
                        if (dataArray.size()==0){
                            showEmptyView();
                        }
                        android.app.Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                contentAdapter.notifyDataSetChanged();
                            }
                        });
                    }else {
                        showEmptyView();
                    }
                    // styleid is stored and the page advanced even when same_data is null, so the
                    // next load-more asks for the following page.
                    styleid=baseBean.data.styleid;
                    currentPage++;
                    Map<String, Integer> same_total= baseBean.data.same_total;
                    if(same_total!=null&&isAllCategory){
                        //只有全查询的时候，才刷新头部
                        //刷新头部列表时候，修改Adid选中index
                        sortScrollHeaderView(same_total);
                    }
                    // The response list replaces the old one and its selection flags are then set
                    // from the current filter or header.
                    same_platform_list= baseBean.data.same_platform_list;
                    if(same_platform_list!=null){
                        sortRightFilterViewData();
                    }else {
                        // keep a usable list so later clears and the filter popup do not hit null
                        same_platform_list=new ArrayList<>();
                    }
                }else if (baseBean.code==2002){
                    // No page advance on 2002, so a later load-more requests the same page again.
                    showEmptyView();
                }else {
                    CustomToastUtil.showToast(mcontext,baseBean.errMsg);
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Failure shows the empty view even if earlier pages had loaded; currentPage is
                // unchanged, so a retry asks for the same page.
                showEmptyView();
            }
        });

    }
    private View emptyView;
    private View sameContentView;

    private void hiddenEmptyView(){
        // A null activity means the fragment is no longer attached, and the visibility change is
        // skipped.
        android.app.Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.GONE);
                sameContentView.setVisibility(View.VISIBLE);
            }
        });
    }
    private void showEmptyView(){
        android.app.Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
                sameContentView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据请求数据，重新修改右侧筛选数据
     * 手动设置右侧筛选数据选中状态
     */
    private void sortRightFilterViewData(){
        // Every option is reset first so that only the matches found below end up selected.
        for (SamePlatformListBean bean : same_platform_list) {
            bean.status=0;
        }
        // With a filter chosen, each comma-separated adid marks matching options
        // case-insensitively, e.g. "12,45" selects the options with adid 12 and 45; without a
        // filter, every site shown in the header is marked.
        if(StringUtils.isNotEmpty(webSiteStr)){
            String[] split = webSiteStr.split(",");
            for (int i=0;i<split.length;i++){
                String adid = split[i];
                for (SamePlatformListBean samePlatformListBean : same_platform_list) {
                    if (StringUtils.equalsIgnoreCase(samePlatformListBean.adid,adid)){
                        samePlatformListBean.status=1;
                    }
                }
            }
        }else{
            for (SameHeaderBean headerBean : headerList) {
                for (SamePlatformListBean platformListBean : same_platform_list) {
                    if (StringUtils.equalsIgnoreCase(platformListBean.adid,headerBean.adid)){
                        platformListBean.status=1;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the site header from per-adid result totals, merging related adids into one chip
     * labelled with the app name and summed count.
     */
    private void sortScrollHeaderView(Map<String, Integer> same_total){
        headerList.clear();
        HashMap<String, Integer> groupedTotals = new HashMap<>();
        HashMap<String, Integer> headerPositions = new HashMap<>();
        Iterator<Map.Entry<String, Integer>> iterator = same_total.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String key = entry.getKey(); //获取key
            Integer value = entry.getValue(); //获取value
            if (StringUtils.isNotEmpty(key)){
                // Keys must be numeric strings here, since Integer.valueOf throws on anything
                // else.
                int intkey = Integer.valueOf(key);
                // Example: totals {"70":3, "246":5} both fold to key "45", giving a single chip
                // with the count 8; keys 24 to 29 fold to "24".
                if (intkey==45||(intkey>=70&&intkey<=75)||(intkey>=245&&intkey<=248)){
                    key="45";
                }
                if (intkey>=24&&intkey<=29){
                    key="24";
                }
                // Keys with no app name from ShoppingDataManager get no chip and are left out of
                // the header.
                String adNmae = ShoppingDataManager.getAppNameByAdid(key);
                if (StringUtils.isNotEmpty(adNmae)){
                    Integer previous = groupedTotals.get(key);
                    // Running sum per folded key, so every later duplicate carries the total of
                    // all entries seen so far.
                    if (previous != null) value = previous + value;
                    groupedTotals.put(key, value);
                    SameHeaderBean headerBean;
                    if (StringUtils.equalsIgnoreCase(currentAdid,key)) {
                        headerBean = new SameHeaderBean(adNmae+"("+value+")",1,key);
                    }else {
                        headerBean = new SameHeaderBean(adNmae+"("+value+")",0,key);
                    }
                    // A folded key keeps the slot of its first entry; later entries replace that
                    // bean in place with the updated count, so chip order follows the totals map's
                    // iteration order.
                    Integer position = headerPositions.get(key);
                    if (position != null) {
                        headerList.set(position, headerBean);
                    } else {
                        headerPositions.put(key, headerList.size());
                        headerList.add(headerBean);
                    }
                }
            }
        }
        android.app.Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView=inflater.inflate(R.layout.fragment_same,container,false);
        // The hosting activity serves as the context for views, Glide, dialogs and events
        // throughout the fragment.
        mcontext=getActivity();
        // The check avoids a double registration when the view is created again for the same
        // instance, since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initSubViews();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops filter events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void sameRightFilterClick(SameRightSortEvent event){
        // The new sort is kept only in memory here; initSubViews reads the stored value from
        // SPUtils on the next creation.
        webSiteStr=event.webSites;
        orderBy=event.sortByTag;
        currentPage=0;
        isAllCategory=true;
        dataArray.clear();
        headerList.clear();
        same_platform_list.clear();
        if(loadingDialog==null){
            loadingDialog=new LoadingDialog(mcontext);
            loadingDialog.backGround();
        }
        loadingDialog.show();
        getSameListData();
    }
}
