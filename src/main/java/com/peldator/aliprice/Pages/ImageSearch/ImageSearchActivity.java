/*
 * Runs a search-by-image screen. It takes a picture from a local file path or a remote URL given
 * in the launching intent and uploads it to the server's image search endpoint as a base64 PNG. It
 * then lists the matches for one of five shopping sites chosen from a tab row. The first upload
 * returns a phash and an uploadKey, and later refreshes, page loads, sorts and filters send those
 * two values instead of the picture; while both are empty, each of those paths uploads the picture
 * again. siteTag chooses the request parameters, the response parser and which of two
 * refresh-layout/list pairs is shown, and the 1688 lite site (tag 3) has its own item list, sort
 * header and filter panel. Filter, sort, category and Shopee region choices arrive as EventBus
 * events between registration in onCreate and unregistration in onDestroy.
 */
package com.peldator.aliprice.Pages.ImageSearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peldator.aliprice.Adapter.ImageSearchList1688liteAdapter;
import com.peldator.aliprice.Adapter.ImageSearchListAdapter;
import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.AliExpressLinkBean;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.ImageSearchBean;
import com.peldator.aliprice.Beans.ImageSearchCategoryBean;
import com.peldator.aliprice.Beans.ImageSearchItemBean;
import com.peldator.aliprice.Beans.Lite1688FilterBean;
import com.peldator.aliprice.Beans.Lite1688ItemBean;
import com.peldator.aliprice.Beans.Lite1688ListBean;
import com.peldator.aliprice.Beans.Promotion_linkBean;
import com.peldator.aliprice.Config.ShoppingDataManager;
import com.peldator.aliprice.Events.ImageSearch1688FilterEvent;
import com.peldator.aliprice.Events.ImageSearch1688PriceEvent;
import com.peldator.aliprice.Events.ImageSearch1688SalesEvent;
import com.peldator.aliprice.Events.ImageSearchCategoryEvent;
import com.peldator.aliprice.Events.ImageSearchShopeeEvent;
import com.peldator.aliprice.PopView.ImageSearch1688LiteRightFilterPopView;
import com.peldator.aliprice.PopView.ImageSearch1688PricePopView;
import com.peldator.aliprice.PopView.ImageSearch1688SalePopView;
import com.peldator.aliprice.PopView.ImageSearchRightFilterPopView;
import com.peldator.aliprice.PopView.ShopeeSelectPopView;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.FileUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class ImageSearchActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "ImageSearchActivity";
    private RecyclerView recyclerView;
    private ImageSearchListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private Button refreshButton;
    /**
     * Item list for sites 0, 1, 2 and 4, handed to ImageSearchListAdapter at creation. The code
     * only clears this same list and appends to it, never replacing it, and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<ImageSearchItemBean> dataArray;
    private LoadingDialog loadingDialog;

    private View titleView;
    /**
     * Site tabs in siteTag order: 0 AliExpress, 1 Shopee, 2 eBay, 3 1688 lite, 4 Taobao lite. The
     * index is compared directly with the tag in subTitleClicked, so the order in which tabs are
     * added below must match the tags used in onClick.
     */
    private ArrayList<TextView> titleArray = new ArrayList<>();
    /**
     * 1688 lite sort tabs in subHeaderTag_1688 order: 0 default, 1 sale, 2 price.
     */
    private ArrayList<TextView> lite_1688_headerArray = new ArrayList<>();

    /**
     * Next page to request. The first page is 0 for most sites and 1 for 1688 lite, and the value
     * goes up by one only when a response actually holds items.
     */
    private int pageIndex = 0;
    /**
     * Search handle returned by the server after an upload. While it and phashStr are both empty,
     * every refresh, filter and sort path calls uploadImage again instead of loadMoreData.
     */
    private String uploadKey;
    private String phashStr;
    /**
     * Picture being searched: a 200x200 thumbnail for a local path, or the bitmap Glide returns
     * for a remote URL. It stays null until one of them is decoded, and uploadImage does nothing
     * while it is null.
     */
    private Bitmap imageSearchMap;
    /**
     * Categories from the latest non-1688 response, marked by sortFilterCategroryData and passed
     * to the right-hand category panel when it opens.
     */
    private ArrayList<ImageSearchCategoryBean> categoryArray = new ArrayList<>();
    /**
     * The three category ids come from each successful response, and loadMoreData sends each back
     * under its own key. currentCateid is the one used to mark the selected category.
     */
    private String other_cateId;
    private String lite_Taobao_cateId;
    private String lite_1688_cateId;
    private String currentCateid;

    private Context mcontext;
    private ImageView searchImageTopButton;

    /**
     * Set only in liteFor1688TitleClick. loadMoreData adds sale sorting for 1 and price sorting
     * for 2, and no sort parameters for 0.
     */
    private int subHeaderTag_1688 = 0;//当前保存1688标题tag的值
    private int saleTag_1688 = 0;//0为asc，1为desc
    private int priceTag_1688 = 0;//0为asc，1为desc
    private View lite_1688_headerView;
    private String priceLow_1688;//价格最低
    private String priceHigh_1688;//价格最高
    private ImageSearch1688PricePopView pricePopView;
    private ImageSearch1688SalePopView salePopView;
    /**
     * Titles and request values for the 1688 filter panel are paired by index, so both arrays must
     * keep the same length and order. For example, index 1 pairs same_day_delivery with
     * "shipInToday".
     */
    private int[] filter1688TitleArray = new int[]{R.string.factory_certification, R.string.same_day_delivery, R.string.delivery_in_24_hours, R.string.delivery_in_48_hours,
            R.string.return_7_days, R.string.support_dropshipping, R.string.support_free_shipping};
    private String[] filter1688ValueArray = new String[]{"certifiedFactory", "shipInToday", "shipIn24Hours", "shipIn48Hours", "noReason7DReturn",
            "isOnePsale", "isOnePsaleFreePost"};
    private ArrayList<Lite1688FilterBean> filter1688Beans = new ArrayList<>();
    /**
     * Filter value chosen in the 1688 panel. It is sent as "filter" only when non-empty, and an
     * event carrying an empty value keeps the previous one.
     */
    private String filterFor1688Lite = null;

    private RecyclerView recyclerView1688Lite;
    private SmartRefreshLayout refreshLayout1688Lite;
    private ArrayList<Lite1688ItemBean> dataArray_1688Lite;
    private ImageSearchList1688liteAdapter adapter1688Lite;
    /**
     * Selected site, 0 to 4. subTitleClicked also saves it under "imageSearchSite" in SPUtils, so
     * the screen reopens on the last site used.
     */
    private int siteTag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search);
        mcontext = ImageSearchActivity.this;
        // From here until onDestroy, events posted on the default bus reach the @Subscribe
        // handlers below.
        EventBus.getDefault().register(ImageSearchActivity.this);
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        initSubViews();
    }

    private void initSubViews() {
        // One filter bean is built per title/value pair, each with a third argument of 0.
        for (int i = 0; i < filter1688TitleArray.length; i++) {
            Lite1688FilterBean filterBean = new Lite1688FilterBean(filter1688TitleArray[i], filter1688ValueArray[i], 0);
            filter1688Beans.add(filterBean);
        }
        findViewById(R.id.include_tool_bar_image_iv_left_finish).setOnClickListener(this);
        findViewById(R.id.include_tool_bar_image_iv_right).setOnClickListener(this);
        ImageView centerImageView = (ImageView) findViewById(R.id.centerImageView);//展示搜图图片
        dataArray = new ArrayList<>();
        dataArray_1688Lite = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            String searchImagePath = intent.getStringExtra("searchImagePath");//本地路径
            String searchImageUrl = intent.getStringExtra("searchImageUrl");//远程url
            if (StringUtils.isNotEmpty(searchImagePath)) {
                // A local file is decoded on the main thread and scaled and cropped to 200x200. If
                // decoding fails, imageSearchMap stays null and the centre image stays blank.
                imageSearchMap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(new File(searchImagePath).getPath()), 200, 200);
                if (imageSearchMap != null)
                    centerImageView.setImageBitmap(imageSearchMap);
            }
            // When both extras are present, the remote download runs as well and replaces the
            // local bitmap once it finishes.
            if (StringUtils.isNotEmpty(searchImageUrl)) {
                // Glide's submit().get() blocks until the bitmap is ready, so it runs on its own
                // thread rather than the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            imageSearchMap = Glide.with(mcontext).asBitmap().load(searchImageUrl).submit().get();
                            if (imageSearchMap != null) {
                                final Bitmap bitmap = imageSearchMap;
                                //控件只能在主线程更新
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        centerImageView.setImageBitmap(bitmap);
                                        // For a remote picture, the search only starts here, after
                                        // the download has produced a bitmap.
                                        uploadImage();//开始上传图片搜索
                                    }
                                });
                            }
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                            // The loading dialog is dismissed and the empty view shown only when
                            // no bitmap is held at all. A failed download after a local picture
                            // was decoded leaves that picture's search running.
                            if (imageSearchMap == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                    }
                                });
                                showEmptyView();
                            }
                        }
                    }
                }).start();
            }
        }
        refreshLayout = findViewById(R.id.search_image_smart_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mcontext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mcontext));
        // Pull-to-refresh restarts the current site from its first page, and load-more appends the
        // next pageIndex page. The 1688 layout below is wired to the same two methods.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                uploadImageOrRefreshData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();

            }
        });

        emptyView = findViewById(R.id.noDataEmptyView);
        refreshButton = findViewById(R.id.emptyRefreshButton);
        refreshButton.setOnClickListener(ImageSearchActivity.this);
        titleView = findViewById(R.id.headerTitleView);
        TextView aliExpressButton = findViewById(R.id.tv_aliexpress);
        aliExpressButton.setOnClickListener(ImageSearchActivity.this);
        TextView shopeeButton = findViewById(R.id.tv_shopee);
        shopeeButton.setOnClickListener(ImageSearchActivity.this);
        shopeeButton.setCompoundDrawablePadding((int) mcontext.getResources().getDimension(R.dimen.dimen_3));
        TextView ebayButton = findViewById(R.id.tv_ebay);
        ebayButton.setOnClickListener(ImageSearchActivity.this);
        TextView _1688liteButton = findViewById(R.id.tv_1688Lite);
        _1688liteButton.setOnClickListener(ImageSearchActivity.this);
        TextView taobaoLiteButton = findViewById(R.id.tv_taobaoLite);
        taobaoLiteButton.setOnClickListener(ImageSearchActivity.this);

        titleArray.add(aliExpressButton);
        titleArray.add(shopeeButton);
        titleArray.add(ebayButton);
        titleArray.add(_1688liteButton);
        titleArray.add(taobaoLiteButton);
        // SPUtils.get returns an Object that is cast to int. The default of 0 selects AliExpress
        // when nothing has been saved yet.
        siteTag = (int) SPUtils.get("imageSearchSite", 0);//网站的记录默认为速卖通
        searchImageTopButton = findViewById(R.id.search_image_iv_top);
        recyclerView = (RecyclerView) findViewById(R.id.search_image_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext);//展示默认列表模式
        adapter = new ImageSearchListAdapter(mcontext, dataArray);
        adapter.setClickListner(new ImageSearchListAdapter.SearchImageItemClickListner() {
            @Override
            public void itemClickLinstener(ImageSearchItemBean bean) {
                // Items with adid 18 or 90 go through jumpToAliExpress, which tries an app deep
                // link first. All other items open real_url directly with ACTION_VIEW.
                if (bean.adid == 18 || bean.adid == 90) {
                    jumpToAliExpress(bean.real_url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bean.real_url));
                    startActivity(intent);
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Child 0 is the first row currently attached. A negative top means that row is
                // partly above the list, and only then is the back-to-top button shown.
                View firstItemView = recyclerView.getChildAt(0);
                if (firstItemView != null && firstItemView.getTop() < 0) {//显示回到顶部按钮
                    searchImageTopButton.setVisibility(View.VISIBLE);
                } else {
                    searchImageTopButton.setVisibility(View.GONE);
                }
            }
        });


        //1688lite刷新
        refreshLayout1688Lite = findViewById(R.id.search_image_smart_refresh1);
        // The 1688 lite list gets its own refresh layout and adapter, but it shares the same
        // refresh and load-more methods and the same back-to-top button as the main list.
        refreshLayout1688Lite.setRefreshHeader(new ClassicsHeader(mcontext));
        refreshLayout1688Lite.setRefreshFooter(new ClassicsFooter(mcontext));
        refreshLayout1688Lite.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                uploadImageOrRefreshData();
            }
        });
        refreshLayout1688Lite.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
        //1688lite适配器
        recyclerView1688Lite = (RecyclerView) findViewById(R.id.search_image_recycler_view_1688lite);
        adapter1688Lite = new ImageSearchList1688liteAdapter(mcontext, dataArray_1688Lite);
        adapter1688Lite.setClickListner(new ImageSearchList1688liteAdapter.SearchImageItemClickListner() {
            @Override
            public void itemClickLinstener(Lite1688ItemBean bean) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(bean.real_url));
                startActivity(intent);
            }
        });
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mcontext);//展示默认列表模式
        recyclerView1688Lite.setLayoutManager(layoutManager1);
        recyclerView1688Lite.setAdapter(adapter1688Lite);
        // Same back-to-top rule as the main list. Both lists drive the one button, and only the
        // visible list scrolls.
        recyclerView1688Lite.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View firstItemView = recyclerView.getChildAt(0);
                if (firstItemView != null && firstItemView.getTop() < 0) {//显示回到顶部按钮
                    searchImageTopButton.setVisibility(View.VISIBLE);
                } else {
                    searchImageTopButton.setVisibility(View.GONE);
                }
            }
        });
        // Initial visibility follows the saved site. From here on, hiddenEmptyView and
        // showEmptyView also switch the two refresh layouts.
        if (siteTag == 3) {
            recyclerView1688Lite.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView1688Lite.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        searchImageTopButton.setOnClickListener(ImageSearchActivity.this);
        lite_1688_headerView = findViewById(R.id.lite_1688_header);
        TextView defaultTextView = (TextView) findViewById(R.id.lite_1688_default);
        defaultTextView.setOnClickListener(ImageSearchActivity.this);
        TextView saleTextView = (TextView) findViewById(R.id.lite_1688_Sale);
        saleTextView.setCompoundDrawablePadding((int) mcontext.getResources().getDimension(R.dimen.dimen_3));
        saleTextView.setOnClickListener(ImageSearchActivity.this);
        TextView priceTextView = (TextView) findViewById(R.id.lite_1688_Price);
        priceTextView.setCompoundDrawablePadding((int) mcontext.getResources().getDimension(R.dimen.dimen_3));
        priceTextView.setOnClickListener(ImageSearchActivity.this);
        // Added in index order 0, 1, 2 to match the tags passed to liteFor1688TitleClick.
        lite_1688_headerArray.add(defaultTextView);
        lite_1688_headerArray.add(saleTextView);
        lite_1688_headerArray.add(priceTextView);
        // subTitleClicked ends in uploadImageOrRefreshData, which starts the search with a local
        // picture; a remote picture is searched once its download has finished.
        subTitleClicked(siteTag);//跳到指定网站
    }

    /**
     * Builds a new right-side panel on every call and closes it on an outside touch. On the 1688
     * lite site it is the filter panel with the current filter value; on every other site it is
     * the category panel with categoryArray and the searched picture.
     */
    private void openCategoryView() {
        BasePopupView categoryView = null;
        PopupInfo categoryPopInfo = null;
        // Read from SPUtils rather than the field. Both hold the same value because
        // subTitleClicked writes them together.
        int siteTag = (int) SPUtils.get("imageSearchSite", 0);
        if (siteTag == 3) {
            categoryPopInfo = new PopupInfo();
            categoryPopInfo.hasStatusBarShadow = true;
            categoryPopInfo.isDismissOnTouchOutside = Boolean.TRUE;
            categoryPopInfo.popupPosition = PopupPosition.Right;//右边
            categoryView = new ImageSearch1688LiteRightFilterPopView(mcontext, filter1688Beans, filterFor1688Lite);
        } else {
            categoryPopInfo = new PopupInfo();
            categoryPopInfo.hasStatusBarShadow = true;
            categoryPopInfo.isDismissOnTouchOutside = Boolean.TRUE;
            categoryPopInfo.popupPosition = PopupPosition.Right;//右边
            categoryView = new ImageSearchRightFilterPopView(mcontext, categoryArray, imageSearchMap);
        }
        categoryView.popupInfo = (categoryPopInfo);
        categoryView.show();
    }

    /**
     * The price popup is created once and reused. Each call attaches a fresh PopupInfo anchored
     * below the 1688 header, and both branches apply the same settings before show.
     */
    private void openPriceView() {
        PopupInfo pricePopInfo = null;
        if (pricePopView == null) {
            pricePopView = new ImageSearch1688PricePopView(mcontext);
            pricePopInfo = new PopupInfo();
            pricePopInfo.hasStatusBarShadow = true;
            pricePopInfo.atView = lite_1688_headerView;
            pricePopInfo.popupPosition = PopupPosition.Bottom;
            pricePopView.popupInfo = (pricePopInfo);
            pricePopView.show();
        } else {
            pricePopInfo = new PopupInfo();
            pricePopInfo.hasStatusBarShadow = true;
            pricePopInfo.atView = lite_1688_headerView;
            pricePopInfo.popupPosition = PopupPosition.Bottom;
            pricePopView.popupInfo = (pricePopInfo);
            pricePopView.show();
        }
    }

    /**
     * Same create-once, reuse pattern as openPriceView, for the sales-order popup anchored below
     * the 1688 header.
     */
    private void openSaleView() {
        PopupInfo salePopInfo = null;
        if (salePopView == null) {
            salePopView = new ImageSearch1688SalePopView(mcontext);
            salePopInfo = new PopupInfo();
            salePopInfo.hasStatusBarShadow = true;
            salePopInfo.atView = lite_1688_headerView;
            salePopInfo.popupPosition = PopupPosition.Bottom;
            salePopView.popupInfo = (salePopInfo);
            salePopView.show();
        } else {
            salePopInfo = new PopupInfo();
            salePopInfo.hasStatusBarShadow = true;
            salePopInfo.atView = lite_1688_headerView;
            salePopInfo.popupPosition = PopupPosition.Bottom;
            salePopView.popupInfo = (salePopInfo);
            salePopView.show();
        }
    }

    /**
     * Each site tab switches the site and logs an analytics event. The three 1688 header tabs go
     * through liteFor1688TitleClick, and the event id strings are passed on unchanged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.emptyRefreshButton:
                uploadImageOrRefreshData();
                GoogleEventUtils.addGoogleEventWithTag("10071", mcontext);
                break;
            case R.id.tv_aliexpress:
                subTitleClicked(0);
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "search_by_image_website_aliexpress", mcontext);
                break;
            case R.id.tv_shopee:
                subTitleClicked(1);
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "search_by_image_website_shopee", mcontext);
                break;
            case R.id.tv_ebay:
                subTitleClicked(2);
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "search_by_image_website_ebay", mcontext);
                break;
            case R.id.tv_1688Lite:
                subTitleClicked(3);
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "search_by_image_website_1688Lite", mcontext);
                break;
            case R.id.tv_taobaoLite:
                subTitleClicked(4);
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "search_by_image_website_taobaoLite", mcontext);
                break;
            case R.id.include_tool_bar_image_iv_left_finish:
                finish();
                break;
            case R.id.include_tool_bar_image_iv_right:
                GoogleEventUtils.addGoogleEventWithTag("10089", mcontext);
                openCategoryView();
                break;
            case R.id.search_image_iv_top://回到顶部按钮
                upToTopButtonClick();
                GoogleEventUtils.addGoogleEventWithTag("10073", mcontext);
                break;
            case R.id.lite_1688_default:
                liteFor1688TitleClick(0);
                GoogleEventUtils.addGoogleEventWithTag("10087", mcontext);
                break;
            case R.id.lite_1688_Sale:
                liteFor1688TitleClick(1);
                GoogleEventUtils.addGoogleEventWithTag("10077", mcontext);
                break;
            case R.id.lite_1688_Price:
                liteFor1688TitleClick(2);
                GoogleEventUtils.addGoogleEventWithTag("10081", mcontext);
                break;
            default:
                break;
        }
    }

    private void subTitleClicked(int tag) {
        // The 1688 header is hidden first and shown again only for tag 3, so every other site ends
        // with it hidden.
        lite_1688_headerView.setVisibility(View.GONE);
        siteTag = tag;
        SPUtils.put("imageSearchSite", tag);//记录当前选中网站
        for (int i = 0; i < titleArray.size(); i++) {
            TextView tempV = (TextView) titleArray.get(i);
            if (i == tag) {
                tempV.setSelected(true);
                tempV.setTextColor(mcontext.getColor(R.color.color_orange));
            } else {
                tempV.setSelected(false);
                tempV.setTextColor(mcontext.getColor(R.color.color_777));
            }
        }
        // For Shopee, a region picker opens below the tab row. The search below still starts at
        // once, using the region stored under "imageSearchSiteShopee", and a later region choice
        // reloads through SearchForShopeeSelect.
        if (tag == 1) {//shopee站需要选择平台
            BasePopupView shopeePopView = null;
            PopupInfo shopeePopInfo = new PopupInfo();
            shopeePopInfo.atView = titleView;
            shopeePopInfo.popupPosition = PopupPosition.Bottom;
            shopeePopView = new ShopeeSelectPopView(mcontext);
            shopeePopView.popupInfo = (shopeePopInfo);
            shopeePopView.show();
        } else if (tag == 3) {
            lite_1688_headerView.setVisibility(View.VISIBLE);
        }
        // Either uploads the picture, when no phash or uploadKey is known yet, or reloads the
        // first page of the newly chosen site.
        uploadImageOrRefreshData();
    }

    /**
     * Encodes the bitmap with FileUtil.bitmaptoString and makes it a PNG data URI before sending
     * it. A string "<b64>" becomes "data:image/png;base64,<b64>", while a string that already
     * contains the prefix is sent unchanged.
     */
    private void uploadImage() {
        if (imageSearchMap != null) {
            String imageBase64Str = FileUtil.bitmaptoString(imageSearchMap);
            if (!StringUtils.contains(imageBase64Str, "data:image/png;base64")) {
                imageBase64Str = "data:image/png;base64," + imageBase64Str;
            }
            uploadImageEvent(imageBase64Str);
        }
    }

    /**
     * Posted with runOnUiThread because it is called from network callbacks. It ends the refresh
     * and load-more animations on both layouts, since either may be running, hides the empty view,
     * shows the current site's layout and notifies its adapter.
     */
    private void hiddenEmptyView() {
        ImageSearchActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout1688Lite.finishRefresh();
                refreshLayout1688Lite.finishLoadMore();
                emptyView.setVisibility(View.GONE);
                if (siteTag == 3) {
                    recyclerView1688Lite.setVisibility(View.VISIBLE);
                    refreshLayout1688Lite.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    adapter1688Lite.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    refreshLayout1688Lite.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void jumpToAliExpress(String alireal_url) {
        loadingDialog.show();
        //速卖通jump组装
        OkHttpClientUtil.getInstance().getAliExpressTrackerUrl(alireal_url, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String string = response.body().string();
                loadingDialog.dismiss();
                Gson gson = new Gson();
                AliExpressLinkBean generateAliExpressLinkUrlModel = gson.fromJson(string, new TypeToken<AliExpressLinkBean>() {
                }.getType());
                if (generateAliExpressLinkUrlModel.aliexpress_affiliate_link_generate_response.resp_result.resp_code == 200 && generateAliExpressLinkUrlModel.aliexpress_affiliate_link_generate_response.resp_result.result.total_result_count > 0) {//成功
                    Promotion_linkBean linkUrlModel = generateAliExpressLinkUrlModel.aliexpress_affiliate_link_generate_response.resp_result.result.promotion_links.promotion_link.get(0);
                    String aliExpressUrl = "aliexpress://";
                    if (StringUtils.isNotEmpty(linkUrlModel.promotion_link)) {
                        aliExpressUrl = "aliexpress://".concat("goto?url=").concat(linkUrlModel.promotion_link);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(aliExpressUrl));
                    startActivity(intent);
                } else {//失败后跳转web
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(alireal_url));
                    startActivity(intent);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(alireal_url));
                startActivity(intent);
                Log.v(TAG, "2");
            }
        });
    }

    /**
     * Highlights the chosen sort tab and stores its index. The method sends no request itself;
     * loadMoreData reads subHeaderTag_1688 on the next load.
     */
    private void liteFor1688TitleClick(int tag) {
        subHeaderTag_1688 = tag;
        for (int k = 0; k < lite_1688_headerArray.size(); k++) {
            TextView textV = (TextView) lite_1688_headerArray.get(k);
            if (k == tag) {
                textV.setTextColor(mcontext.getColor(R.color.color_orange));
            } else {
                textV.setTextColor(mcontext.getColor(R.color.color_777));
            }
        }
        // Tab 0 closes both popups. Tabs 1 and 2 open their own popup, but if the other one is
        // showing they wait until it has finished dismissing, through dismissWith, so the two
        // popups never overlap.
        switch (tag) {
            case 0:
                if (salePopView != null) salePopView.dismiss();
                if (pricePopView != null) pricePopView.dismiss();
                break;
            case 1:
                if (pricePopView != null && pricePopView.isShow()) {
                    pricePopView.dismissWith(new Runnable() {
                        @Override
                        public void run() {
                            openSaleView();
                        }
                    });
                } else {
                    openSaleView();
                }
                break;
            case 2:
                if (salePopView != null && salePopView.isShow()) {
                    salePopView.dismissWith(new Runnable() {
                        @Override
                        public void run() {
                            openPriceView();
                        }
                    });
                } else {
                    openPriceView();
                }
                break;
        }
    }

    /**
     * Posted with runOnUiThread for the same reason as hiddenEmptyView. Only the current site's
     * list is hidden, and its refresh layout stays visible around the empty view.
     */
    private void showEmptyView() {
        ImageSearchActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout1688Lite.finishRefresh();
                refreshLayout1688Lite.finishLoadMore();
                if (siteTag == 3) {
                    recyclerView1688Lite.setVisibility(View.GONE);
                    refreshLayout1688Lite.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    refreshLayout1688Lite.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Marks categories for the panel by setting status 1 on selected ones and 0 on the rest. An
     * empty list is left untouched.
     */
    private void sortFilterCategroryData() {
        if (categoryArray.size() > 0) {
            if (StringUtils.isNotEmpty(currentCateid)) {//用服务器返回的当前品类ID
                for (int i = 0; i < categoryArray.size(); i++) {
                    ImageSearchCategoryBean itemBean_ = categoryArray.get(i);
                    // currentCateid must parse as an int. For example, with currentCateid "12" and
                    // cids 5, 12 and 30, the statuses become 0, 1 and 0, and if no cid matches,
                    // none is marked.
                    if (itemBean_.cid == Integer.parseInt(currentCateid)) {
                        itemBean_.setStatus(1);
                    } else {
                        itemBean_.setStatus(0);
                    }
                }
            } else {//用第一个品类ID
                // With no current id from the server, the first category is the one marked.
                for (int i = 0; i < categoryArray.size(); i++) {
                    ImageSearchCategoryBean itemBean_ = categoryArray.get(i);
                    if (i == 0) {
                        itemBean_.setStatus(1);
                    } else {
                        itemBean_.setStatus(0);
                    }
                }
            }
        }
    }

    /**
     * Scrolls only the list of the current site back to row 0 and ends any load-more animation on
     * its layout.
     */
    private void upToTopButtonClick() {
        if (siteTag == 3) {
            recyclerView1688Lite.scrollToPosition(0);
            refreshLayout1688Lite.finishLoadMore();
        } else {
            recyclerView.scrollToPosition(0);
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Starts a fresh search by sending the picture itself. It clears both item lists and the
     * categories and resets the page before building the site parameters. The response stores
     * phash, uploadKey and the category ids that later loadMoreData calls send back.
     */
    private void uploadImageEvent(String imageBase64Str) {
        dataArray.clear();
        dataArray_1688Lite.clear();
        categoryArray.clear();
        pageIndex = 0;
        HashMap<String, Object> params = new HashMap<>();
        if (siteTag == 1) {
            // Shopee platform ids are looked up from the saved region name, with "Shopee SG" used
            // when none has been saved.
            params.put("plats", ShoppingDataManager.getAdidsByName((String) (SPUtils.get("imageSearchSiteShopee", "Shopee SG"))));//上传shopee站点适配
            params.put("website", "shopee");
        } else if (siteTag == 0) {
            // AliExpress and eBay each send a single-element platform array.
            params.put("plats", new int[]{18});//上传aliexpress站点适配
            params.put("website", "aliexpress");
        } else if (siteTag == 2) {
            params.put("plats", new int[]{140});//上传ebay站点适配
            params.put("website", "ebay");
        } else if (siteTag == 3) {
            params.put("website", "1688_lite2");//上传1688lite站点适配
            // 1688 lite pages start at 1 and the other sites start at 0. This path starts every
            // site from its first page.
            pageIndex = 1;//1688Lite初始1
            if (StringUtils.isNotEmpty(filterFor1688Lite)) {
                params.put("filter", filterFor1688Lite);
            }
        } else if (siteTag == 4) {
            params.put("website", "taobao_lite");//上传Taobao站点适配
        }
        // Pages hold 20 items. This request carries the picture and no phash, uploadKey or
        // category ids.
        params.put("page", pageIndex);
        params.put("size", 20);
        params.put("imgBase64", imageBase64Str);
        // Records the site at send time so the callback can tell whether the user has switched
        // sites since.
        final int requestSiteTag = siteTag;
        OkHttpClientUtil.getInstance().postDataAsync("Item/searchImageV2", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                // A response for a site that is no longer selected is dropped.
                if (requestSiteTag != siteTag) {
                    response.close();
                    return;
                }
                loadingDialog.dismiss();
                String resposeString = response.body().string();
                // siteTag decides the parser: 1688 lite responses are read as Lite1688ListBean,
                // and all other sites as ImageSearchBean.
                if (siteTag == 3) {
                    Gson gson = new Gson();
                    BaseBean<Lite1688ListBean> list1688LiteBean = gson.fromJson(resposeString, new TypeToken<BaseBean<Lite1688ListBean>>() {
                    }.getType());
                    int code = list1688LiteBean.code;
                    if (code == 200) {
                        Lite1688ListBean listBean = list1688LiteBean.data;
                        if (listBean != null) {//图片查询的PHASH值和上传的搜索key
                            phashStr = listBean.phash;
                            uploadKey = listBean.uploadKey;
                            lite_1688_cateId = listBean.cateid_1688;
                            lite_Taobao_cateId = listBean.taobao_cateid;
                            other_cateId = listBean.cateid;
                            currentCateid = lite_1688_cateId;
                            // The page only advances when items arrive. For example, a 1688 search
                            // sends page 1, gets 20 items and moves to page 2 for the next
                            // load-more.
                            if (listBean.items.size() > 0) {
                                pageIndex++;
                                ArrayList<Lite1688ItemBean> list = listBean.items;
                                if (list != null && list.size() > 0) {
                                    dataArray_1688Lite.addAll(list);
                                }
                                hiddenEmptyView();
                            } else {
                                showEmptyView();
                            }
                        } else {
                            showEmptyView();
                        }
                    } else if (code == 2002) {//没有数据了
                        showEmptyView();
                    } else {//其他错误
                        showEmptyView();
                        CustomToastUtil.showToast(mcontext, list1688LiteBean.errMsg);
                    }
                } else {
                    Gson gson = new Gson();
                    BaseBean<ImageSearchBean> firstListBeqn = gson.fromJson(resposeString, new TypeToken<BaseBean<ImageSearchBean>>() {
                    }.getType());
                    if (firstListBeqn.code == 200) {
                        ImageSearchBean listBean = firstListBeqn.data;
                        if (listBean != null) {
                            phashStr = listBean.phash;
                            uploadKey = listBean.uploadKey;
                            lite_1688_cateId = listBean.cateid_1688;
                            lite_Taobao_cateId = listBean.taobao_cateid;
                            other_cateId = listBean.cateid;
                            // siteTag is not 3 inside this branch, so this picks the Taobao id for
                            // tag 4 and cateid for every other site.
                            currentCateid = siteTag == 3 ? lite_1688_cateId : (siteTag == 4 ? lite_Taobao_cateId : other_cateId);
                            if (listBean.items.size() > 0) {
                                pageIndex++;
                                ArrayList<ImageSearchItemBean> list = listBean.items;
                                if (list != null && list.size() > 0) {
                                    dataArray.addAll(list);
                                }
                                //刷新UI
                                hiddenEmptyView();
                            } else {
                                showEmptyView();
                            }
                            // Categories are replaced only when the response lists some. The field
                            // then points at the response's list, which the category panel
                            // receives the next time it opens.
                            if (listBean.list_categories.size() > 0) {
                                categoryArray = listBean.list_categories;
                                sortFilterCategroryData();
                            }
                        } else {
                            showEmptyView();
                        }
                    } else if (firstListBeqn.code == 2002) {//没有数据了
                        showEmptyView();
                    } else {//其他错误
                        showEmptyView();
                        CustomToastUtil.showToast(mcontext, firstListBeqn.errMsg);
                    }
                }
            }

            // A network failure closes the dialog, shows the empty view and toasts the exception
            // message.
            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();
                showEmptyView();
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });
    }

    /**
     * Shared by pull-to-refresh, the empty view's refresh button and site switching.
     */
    private void uploadImageOrRefreshData() {
        loadingDialog.show();
        if (StringUtils.isEmpty(phashStr) && StringUtils.isEmpty(uploadKey)) {
            uploadImage();
        } else {
            dataArray.clear();
            dataArray_1688Lite.clear();
            // Example: on 1688 lite the reload starts at page 1; on the other sites it starts at
            // page 0.
            pageIndex = siteTag == 3 ? 1 : 0;
            loadMoreData();
        }
    }

    //事件总线
    @Subscribe
    public void SearchFor1688LiteFilterSelect(ImageSearch1688FilterEvent filterEvent) {
        // Applies a 1688 filter choice and restarts that list from page 1. When no upload has
        // happened yet, uploadImageEvent resets the page itself.
        loadingDialog.show();
        if (StringUtils.isNotEmpty(filterEvent.selectValue)) {
            filterFor1688Lite = filterEvent.selectValue;
        }
        pageIndex = 1;
        dataArray_1688Lite.clear();
        if (StringUtils.isEmpty(phashStr) && StringUtils.isEmpty(uploadKey)) {
            uploadImage();
        } else {
            loadMoreData();
        }
    }

    //事件总线
    @Subscribe
    public void SearchFor1688LitePrice(ImageSearch1688PriceEvent priceEvent) {
        // Stores the price order (0 asc, 1 desc) and the price bounds. loadMoreData sends them
        // only while subHeaderTag_1688 is 2.
        loadingDialog.show();
        priceTag_1688 = priceEvent.selectTag;//0为asc，1为desc
        priceLow_1688 = priceEvent.lowPrice;
        priceHigh_1688 = priceEvent.highPrice;
        dataArray_1688Lite.clear();
        if (StringUtils.isEmpty(phashStr) && StringUtils.isEmpty(uploadKey)) {
            uploadImage();
        } else {
            pageIndex = 1;
            loadMoreData();
        }
    }

    //事件总线
    @Subscribe
    public void SearchFor1688LiteSale(ImageSearch1688SalesEvent saleEvent) {
        // Stores the sales order, which loadMoreData sends only while subHeaderTag_1688 is 1, and
        // reloads the 1688 list from page 1.
        loadingDialog.show();
        saleTag_1688 = saleEvent.selectTag;//0为asc，1为desc
        dataArray_1688Lite.clear();
        if (StringUtils.isEmpty(phashStr) && StringUtils.isEmpty(uploadKey)) {
            uploadImage();
        } else {
            pageIndex = 1;
            loadMoreData();
        }
    }

    //事件总线
    @Subscribe
    public void SearchForCategorySelect(ImageSearchCategoryEvent categoryEvent) {
        // Stores the chosen category under the Taobao id for tag 4, or under cateid otherwise,
        // then reloads the main list from page 0. The ids from a successful response then replace
        // the stored ones.
        loadingDialog.show();
        int siteTag = (int) SPUtils.get("imageSearchSite", 0);
        if (siteTag == 4) {
            lite_Taobao_cateId = categoryEvent.selectedCid;
        } else {
            other_cateId = categoryEvent.selectedCid;
        }
        pageIndex = 0;
        dataArray.clear();
        if (StringUtils.isEmpty(phashStr) && StringUtils.isEmpty(uploadKey)) {
            uploadImage();
        } else {
            loadMoreData();
        }
    }

    //事件总线
    @Subscribe
    public void SearchForShopeeSelect(ImageSearchShopeeEvent shopeeEvent) {
        // Reloads the main list from page 0, so that the region saved in SPUtils is used for the
        // Shopee platform ids.
        loadingDialog.show();
        dataArray.clear();
        if (StringUtils.isEmpty(phashStr) && StringUtils.isEmpty(uploadKey)) {
            uploadImage();
        } else {
            pageIndex = 0;
            loadMoreData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops event delivery to this activity as it is torn down.
        EventBus.getDefault().unregister(ImageSearchActivity.this);
        super.onDestroy();
    }

    //加载更多
    public void loadMoreData() {
        categoryArray.clear();
        HashMap<String, Object> params = new HashMap<>();
        if (siteTag == 1) {
            params.put("plats", ShoppingDataManager.getAdidsByName((String) (SPUtils.get("imageSearchSiteShopee", "Shopee SG"))));//上传shopee站点适配
            params.put("website", "shopee");
        } else if (siteTag == 0) {
            params.put("plats", new int[]{18});//上传aliexpress站点适配
            params.put("website", "aliexpress");
        } else if (siteTag == 2) {
            params.put("plats", new int[]{140});//上传ebay站点适配
            params.put("website", "ebay");
        } else if (siteTag == 3) {
            params.put("website", "1688_lite2");//上传1688lite站点适配
            // Example: with subHeaderTag_1688 set to 2, priceTag_1688 set to 1, and bounds "10"
            // and "50", the request adds sort=price, order=desc, priceMin=10 and priceMax=50.
            if (subHeaderTag_1688 == 1) {//筛选
                params.put("order", saleTag_1688 == 1 ? "desc" : "asc");
                params.put("sort", "sale_amount");
            } else if (subHeaderTag_1688 == 2) {//筛选
                params.put("sort", "price");
                params.put("order", priceTag_1688 == 1 ? "desc" : "asc");
                params.put("priceMin", priceLow_1688);
                params.put("priceMax", priceHigh_1688);
            }
            if (StringUtils.isNotEmpty(filterFor1688Lite)) {
                params.put("filter", filterFor1688Lite);
            }
        } else if (siteTag == 4) {
            params.put("website", "taobao_lite");//上传Taobao站点适配
        }
        params.put("page", pageIndex);
        params.put("size", 20);
        // Each category key is sent as an empty string unless a stored id replaces it below.
        params.put("taobao_cateid", "");
        params.put("1688_cateid", "");
        params.put("cateid", "");
        params.put("phash", phashStr);
        params.put("uploadKey", uploadKey);
        if (StringUtils.isNotEmpty(lite_Taobao_cateId)) {
            params.put("taobao_cateid", lite_Taobao_cateId);
        }
        if (StringUtils.isNotEmpty(lite_1688_cateId)) {
            params.put("1688_cateid", lite_1688_cateId);
        }
        if (StringUtils.isNotEmpty(other_cateId)) {
            params.put("cateid", other_cateId);
        }
        // Same stale-site guard as uploadImageEvent: a response for a site that is no longer
        // selected is closed unread.
        final int requestSiteTag = siteTag;
        OkHttpClientUtil.getInstance().postDataAsync("Item/searchImageV2", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                if (requestSiteTag != siteTag) {
                    response.close();
                    return;
                }
                loadingDialog.dismiss();
                String resposeString = response.body().string();
                if (siteTag == 3) {
                    Gson gson = new Gson();
                    BaseBean<Lite1688ListBean> list1688LiteBean = gson.fromJson(resposeString, new TypeToken<BaseBean<Lite1688ListBean>>() {
                    }.getType());
                    int code = list1688LiteBean.code;
                    if (code == 200) {
                        Lite1688ListBean listBean = list1688LiteBean.data;
                        if (listBean != null) {//图片查询的PHASH值和上传的搜索key
                            // Each page response refreshes the stored phash, uploadKey and
                            // category ids, so the next request uses the server's latest values.
                            phashStr = listBean.phash;
                            uploadKey = listBean.uploadKey;
                            lite_1688_cateId = listBean.cateid_1688;
                            lite_Taobao_cateId = listBean.taobao_cateid;
                            other_cateId = listBean.cateid;
                            currentCateid = lite_1688_cateId;
                            if (listBean.items.size() > 0) {
                                pageIndex++;
                                ArrayList<Lite1688ItemBean> list = listBean.items;
                                if (list != null && list.size() > 0) {
                                    dataArray_1688Lite.addAll(list);
                                }
                                hiddenEmptyView();
                            } else if (dataArray_1688Lite.size() > 0) {
                                hiddenEmptyView();
                            } else {
                                showEmptyView();
                            }
                        } else {
                            showEmptyView();
                        }
                    } else if (code == 2002) {//没有数据了
                        // End of results (2002) behaves the same way: the existing list stays
                        // visible, and the empty view appears only when nothing has loaded.
                        if (dataArray_1688Lite.size() > 0) {
                            hiddenEmptyView();
                        } else {
                            showEmptyView();
                        }
                    } else {//其他错误
                        showEmptyView();
                        CustomToastUtil.showToast(mcontext, list1688LiteBean.errMsg);
                    }
                } else {
                    Gson gson = new Gson();
                    BaseBean<ImageSearchBean> firstListBeqn = gson.fromJson(resposeString, new TypeToken<BaseBean<ImageSearchBean>>() {
                    }.getType());
                    if (firstListBeqn.code == 200) {
                        ImageSearchBean listBean = firstListBeqn.data;
                        if (listBean != null) {
                            phashStr = listBean.phash;
                            uploadKey = listBean.uploadKey;
                            lite_1688_cateId = listBean.cateid_1688;
                            lite_Taobao_cateId = listBean.taobao_cateid;
                            other_cateId = listBean.cateid;
                            currentCateid = siteTag == 3 ? lite_1688_cateId : (siteTag == 4 ? lite_Taobao_cateId : other_cateId);
                            if (listBean.items.size() > 0) {
                                pageIndex++;
                                ArrayList<ImageSearchItemBean> list = listBean.items;
                                if (list != null && list.size() > 0) {
                                    dataArray.addAll(list);
                                }
                                //刷新UI
                                hiddenEmptyView();
                            } else if (dataArray.size() > 0) {
                                hiddenEmptyView();
                            } else {
                                showEmptyView();
                            }
                            // Categories are refreshed only when this page lists some. Otherwise
                            // categoryArray stays as the empty list cleared at the start of this
                            // method.
                            if (listBean.list_categories.size() > 0) {
                                categoryArray = listBean.list_categories;
                                sortFilterCategroryData();
                            }
                        } else {
                            showEmptyView();
                        }
                    } else if (firstListBeqn.code == 2002) {//没有数据了
                        if (dataArray.size() > 0) {
                            hiddenEmptyView();
                        } else {
                            showEmptyView();
                        }
                    } else {//其他错误
                        showEmptyView();
                        CustomToastUtil.showToast(mcontext, firstListBeqn.errMsg);
                    }
                }
            }

            // A network failure shows the empty view even when earlier pages had loaded, and
            // toasts the exception message.
            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();
                showEmptyView();
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });
    }

}
