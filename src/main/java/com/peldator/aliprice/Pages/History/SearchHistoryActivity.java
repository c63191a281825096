/*
 * Shows the stored search history as a list and starts product lookups from several sources: a
 * history row, typed text, a link found on the clipboard, a notification URL, or a picked image.
 * Row taps, the search button and the clipboard banner write the shared fields urlStr and descStr,
 * and loadDataFromNetwork builds a SearchManagerView from them behind the loading dialog. Results
 * come back as CopyLinkUrlEvent through the EventBus registered in onCreate. Only events tagged
 * "SearchHistoryActivity" open ProductDetailActivity or show the error toast, and afterwards the
 * list is reloaded from SearchHistoryUtil. A picked image goes to ImageSearchActivity instead, and
 * the SPUtils flags "isNeedAddToSearchHistoryList" and "OpenMessageSearch" are set before searches
 * and reset once a result arrives.
 */
package com.peldator.aliprice.Pages.History;

import android.content.Context;
import com.peldator.aliprice.Pages.ImageSearch.ImageSearchActivity;
import com.peldator.aliprice.Pages.Detail.ProductDetailActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Adapter.HistoryListAdapter;
import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.SearchHistoryBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Events.CopyLinkButtonSelectEvent;
import com.peldator.aliprice.Events.CopyLinkUrlEvent;
import com.peldator.aliprice.PopView.PriceHistoryPopView;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.GlideEngine;
import com.peldator.aliprice.Tools.SearchManagerView;
import com.peldator.aliprice.Utils.ClipBoardUtil;
import com.peldator.aliprice.Utils.CommonUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.KeyboardUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.ScreenUtils;
import com.peldator.aliprice.Utils.SearchHistoryUtil;
import com.google.gson.Gson;
import com.lxj.xpopup.core.PopupInfo;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class SearchHistoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Replaced once by the stored history before the adapter is built, and after that only mutated
     * in place, because the adapter keeps this same list object.
     */
    private ArrayList<SearchHistoryBean> dataArray = new ArrayList<SearchHistoryBean>();
    private HistoryListAdapter adapter;
    private Context mcontext;

    private View emptyView, copyLinkView;
    /**
     * Link and title of the next search; every search started by loadDataFromNetwork reads them,
     * so whichever source wrote last wins.
     */
    private String urlStr, descStr;
    private LoadingDialog loadingDialog;

    /**
     * Uses mcontext throughout, so onCreate must assign it before calling this method.
     */
    private void initSubViews() {

        ImageView mainbar = (ImageView) findViewById(R.id.include_tool_bar_list);
        mainbar.setImageDrawable(mcontext.getDrawable(R.mipmap.back));
        mainbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText SearchEditText = (EditText) findViewById(R.id.et_app_bar_keyword);
        ImageView userbar = (ImageView) findViewById(R.id.include_tool_bar_user);
        userbar.setImageDrawable(mcontext.getDrawable(R.mipmap.icon_search));
        userbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10014", mcontext);
                KeyboardUtils.hideKeyboard(SearchEditText);
                String typedText = SearchEditText.getText().toString().trim();
                // Typed text replaces urlStr only when it is non-empty and different, and then
                // descStr is dropped because the old title no longer fits. For example, if a row's
                // link was copied into the box and left unchanged, the row title is kept; with an
                // empty box the search reuses the previous urlStr.
                if (StringUtils.isNotEmpty(typedText) && !StringUtils.equals(typedText, urlStr)) {
                    urlStr = typedText;
                    descStr = null;
                }
                loadDataFromNetwork();
            }
        });

        ImageView cameraButton = (ImageView) findViewById(R.id.include_tool_bar_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10007", mcontext);
                openCameraPictureSelector();
            }
        });

        this.dataArray = SearchHistoryUtil.getHistoryListData();

        this.recyclerView = (RecyclerView)findViewById(R.id.historyRecycleView);
        this.emptyView = findViewById(R.id.emptyView);

        // Exactly one of the empty view and the list is visible, chosen by whether any history
        // exists.
        if (dataArray.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
        this.adapter = new HistoryListAdapter(dataArray, mcontext);
        this.adapter.setClickListener(new HistoryListAdapter.HistoryItemClickListener() {
            @Override
            public void itemClickListener(int clickID) {
                SPUtils.put("isNeedAddToSearchHistoryList", true);
                GoogleEventUtils.addGoogleEventWithTag("10012", mcontext);
                // clickID is used directly as an index into dataArray, so it must be within the
                // list's current size.
                SearchHistoryBean searchHistoryBean = dataArray.get(clickID);
                urlStr = searchHistoryBean.url;
                descStr = searchHistoryBean.title;
                loadDataFromNetwork();
            }

            @Override
            public void itemCloneClick(int clickID) {
                GoogleEventUtils.addGoogleEventWithTag("10013", mcontext);
                SearchHistoryBean searchHistoryBean = dataArray.get(clickID);
                urlStr = searchHistoryBean.url;
                descStr = searchHistoryBean.title;
                SearchEditText.setText(searchHistoryBean.url);
            }
        });
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(adapter);

        Button button = (Button) findViewById(R.id.clearButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory list is cleared and the adapter notified before the stored history
                // is removed, so the screen empties even though storage is cleared last.
                dataArray.clear();
                GoogleEventUtils.addGoogleEventWithTag("10011", mcontext);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                SearchHistoryUtil.clearAllHistory();
            }
        });

        initCopyLinkView();
    }

    /**
     * Opens the image picker with Glide as its image loader; cancelling does nothing.
     */
    private void openCameraPictureSelector() {
        PictureSelector instance = PictureSelector.create(this);
        PictureSelectionModel model = instance.openGallery(SelectMimeType.ofImage());
        model.setImageEngine(GlideEngine.createGlideEngine());
        model.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // Only the first selected item is used, and it is read without checking the result
                // size.
                LocalMedia image = result.get(0);
                GoogleEventUtils.addGoogleEventWithTag("10159", mcontext);
                String imagePath = image.getPath();
                Intent searchIntent = new Intent(mcontext, ImageSearchActivity.class);
                searchIntent.putExtra("searchImagePath", imagePath);
                // The URL extra is empty, so ImageSearchActivity receives only the local file
                // path.
                searchIntent.putExtra("searchImageUrl", "");
                startActivity(searchIntent);
            }
        });
    }

    /**
     * Builds a price-history popup for a clipboard link that is not dismissed by touching outside
     * and is destroyed on dismiss.
     */
    private void popCopyLinkView(String url, String title) {
        PopupInfo popupInfo = new PopupInfo();
        // Popup width is the screen width less a dimen_30 margin, already in pixels.
        int midPaddingInt = (int) mcontext.getResources().getDimension(R.dimen.dimen_30);
        popupInfo.maxWidth = ScreenUtils.getScreenWidth(mcontext) - midPaddingInt;
        int dimensionPixUnit = (int)mcontext.getResources().getDimension(R.dimen.dimen_146);
        // Height is capped at the pixel size of dimen_146.
        popupInfo.maxHeight = dimensionPixUnit;
        popupInfo.isDismissOnTouchOutside = false;
        popupInfo.isDestroyOnDismiss = true;
        PriceHistoryPopView copyLinkPopView = new PriceHistoryPopView(mcontext, url,
                mcontext.getString(R.string.check_price_history),
                title, "ProductDetailActivity");
        copyLinkPopView.popupInfo = popupInfo;
        copyLinkPopView.show();
    }

    // Shows the price-history popup if the clipboard holds a shared link
    private void checkPasteBoardHasUrl() {
        // A Handler with no looper argument binds to the calling thread's looper; it is called
        // from onResume on the main thread, so the check runs there one second later.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String pasteBoardString = ClipBoardUtil.getPasteString();
                if (StringUtils.isNotEmpty(pasteBoardString) && CommonUtil.judgeShareContent(pasteBoardString)) {
                    String url = CommonUtil.getShareContentUrlString(pasteBoardString);
                    String title = CommonUtil.getShareContentTitle(pasteBoardString);
                    popCopyLinkView(url, title);
                }
            }
        }, 1000);
    }

    private TextView titleView,urlView;
    /**
     * Sets up the banner above the list that offers to search a clipboard link. Tapping it
     * searches with whatever urlStr holds at that moment, including a value set earlier by typing
     * or a row.
     */
    private void initCopyLinkView() {
        copyLinkView = findViewById(R.id.copyLinkView);
        copyLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataFromNetwork();
            }
        });
        titleView = (TextView)findViewById(R.id.copyLinkTitle);
        urlView = (TextView)findViewById(R.id.copyLinkUrl);

        Handler mHandler = new Handler();
        // Runs once, one second after creation, so the banner reflects the clipboard at start-up
        // only and is not refreshed on later resumes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String pasteBoardString = ClipBoardUtil.getPasteString();
                if (StringUtils.isNotEmpty(pasteBoardString) && CommonUtil.judgeShareContent(pasteBoardString)) {
                    // Overwrites any link or title set earlier by typing or a row tap.
                    urlStr = CommonUtil.getShareContentUrlString(pasteBoardString);
                    descStr = CommonUtil.getShareContentTitle(pasteBoardString);
                    titleView.setText(descStr);
                    urlView.setText(urlStr);
                    copyLinkView.setVisibility(View.VISIBLE);
                } else {
                    copyLinkView.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    private void loadDataFromNetwork() {
        // The flag is set to true even when urlStr is empty and no search starts.
        SPUtils.put("isNeedAddToSearchHistoryList", true);
        // With an empty urlStr no search starts and the dialog is not shown.
        if (StringUtils.isNotEmpty(urlStr)) {
            // The dialog is shown before the search is created; copyLinkPopEvent dismisses it.
            loadingDialog.show();
            SearchManagerView managerView = new SearchManagerView(mcontext, urlStr,descStr, "SearchHistoryActivity");
        }
    }

    /**
     * The adapter is notified only in the non-empty branch; in the empty branch the list is hidden
     * instead.
     */
    private void updataListData() {
        // Reloaded into the list the adapter holds, so the rows show the new entries.
        this.dataArray.clear();
        this.dataArray.addAll(SearchHistoryUtil.getHistoryListData());
        if (dataArray.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Without a thread mode this handler runs on the thread that posted the event, which is
     * EventBus's default mode.
     */
    @Override
    @Subscribe
    public void copyLinkPopButtonClick(CopyLinkButtonSelectEvent buttonSelectEvent) {
        // The loading dialog is shown only when status is true. In both cases the clipboard is
        // cleared; the history flag ends false only when the link was declined.
        if (buttonSelectEvent.status) {
            SPUtils.put("isNeedAddToSearchHistoryList", true);
            loadingDialog.backGround();
            loadingDialog.show();
        } else {
            SPUtils.put("isNeedAddToSearchHistoryList", false);
        }
        ClipBoardUtil.clearPasteBoard();
        // Reset in both branches, as the result handler also does.
        SPUtils.put("OpenMessageSearch", false);
    }

    // The lookup answers on the network thread: the list is reloaded on the main thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void copyLinkPopEvent(CopyLinkUrlEvent copyLinkUrlEvent) {
        // The dialog is dismissed for every result event, before the source tag is checked.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        String fromActivityString = copyLinkUrlEvent.fromActivity;
        // Each search is created with a source name, so results for other screens stop here, after
        // the dialog is dismissed.
        if (!StringUtils.equals(fromActivityString, "SearchHistoryActivity")) {
            return;
        }
        SearchItemBean searchItemBean = copyLinkUrlEvent.itemBean;
        String errMsg = copyLinkUrlEvent.errMsg;
        // A null bean means the lookup failed, and the event's errMsg is shown instead.
        if (searchItemBean == null) {
            CustomToastUtil.showToast(mcontext, errMsg);
        } else {
            Intent detailIntent = new Intent(mcontext, ProductDetailActivity.class);
            Gson gson = new Gson();
            // The bean is passed to the detail screen as a JSON string under "SearchBean".
            String jsonString = gson.toJson(searchItemBean);
            detailIntent.putExtra("SearchBean", jsonString);
            startActivity(detailIntent);
        }
        // After either outcome the clipboard is cleared and both flags end false.
        ClipBoardUtil.clearPasteBoard();
        SPUtils.put("isNeedAddToSearchHistoryList", false);
        SPUtils.put("OpenMessageSearch", false);
        // The list is reloaded from storage so the rows match the stored history after the search.
        updataListData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);
        // mcontext and loadingDialog must exist before initSubViews, whose listeners and popups
        // use both.
        mcontext = this;
        // Registered before any search can start, so no result event is missed; it is unregistered
        // in onDestroy.
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        initSubViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Read from the launching intent; the URL extra is removed once read, so a notification
        // starts one search. Only the URL is checked; the content may be null.
        String notificationUrl = intent.getStringExtra("NotificationUrl");
        intent.removeExtra("NotificationUrl");
        String notificationContent = intent.getStringExtra("NotificationContent");
        if (StringUtils.isNotEmpty(notificationUrl)) {
            // Set before the search starts; both event handlers reset it to false.
            SPUtils.put("OpenMessageSearch", true);
            // Unlike loadDataFromNetwork, this search shows no loading dialog and leaves urlStr
            // and descStr unchanged.
            SearchManagerView managerView = new SearchManagerView(this, notificationUrl,notificationContent , "SearchHistoryActivity");
        }
        // Runs on every resume, while the banner check in initCopyLinkView runs only at creation,
        // so on first start both can react to the same clipboard link.
        checkPasteBoardHasUrl();
    }
}
