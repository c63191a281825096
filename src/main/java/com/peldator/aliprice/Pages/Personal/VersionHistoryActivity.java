/*
 * Shows the app's version history, fetched from Install/update, in an expandable list. It also
 * shows a Play Store button when VersionUtil.hasNewVersionInstalled() is true. onCreate builds the
 * loading dialog before initSubViews, because initSubViews starts the fetch, which shows the
 * dialog. The reply arrives on a network callback, and updateVerionHistory moves the list setup
 * onto the UI thread.
 */
package com.peldator.aliprice.Pages.Personal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Adapter.VersionExpandAdapter;
import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.UpdataVersionBean;
import com.peldator.aliprice.Beans.VersionHistoryListBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.VersionUtil;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public class VersionHistoryActivity extends BaseActivity {
    private final String TAG = "VersionHistoryActivity";
    public Context mContext;
    private List<VersionHistoryListBean> listBeans = new ArrayList<>();
    private VersionExpandAdapter versionGroupAdapter;
    private ExpandableListView versionExpandView;
    private Button updateButton;
    private LoadingDialog loadingDialog;


    private void initSubViews(){
        TextView textView = findViewById(R.id.titleTextView);
        textView.setText(mContext.getResources().getText(R.string.update));

        ImageView backImage = findViewById(R.id.backImageView);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        updateButton = findViewById(R.id.updateAppButton);
        // The button shows only when VersionUtil.hasNewVersionInstalled() returns true; otherwise
        // it is GONE and takes no layout space.
        updateButton.setVisibility(VersionUtil.hasNewVersionInstalled() == true?View.VISIBLE:View.GONE);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10149",mContext);

                // An ACTION_VIEW intent with the store listing URL, opened by whichever installed
                // app handles that link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.peldator.aliprice"));
                startActivity(intent);
            }
        });
        // The history is fetched again on every creation of the activity, including after a
        // configuration change.
        getHistoryListData();
    }



    /**
     * Shows the dialog and posts to Install/update with null params. On code 200 it hands the
     * results list from the reply's data to updateVerionHistory; any other code shows errMsg.
     */
    public void getHistoryListData(){
        loadingDialog.show();


        OkHttpClientUtil.getInstance().postDataAsync("Install/update", null, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                loadingDialog.dismiss();
                String responseData = response.body().string();
                // The parameterized TypeToken makes Gson build data as an UpdataVersionBean, which
                // the cast below relies on.
                BaseBean updateAppBaseBean = new Gson().fromJson(responseData, new TypeToken<BaseBean<UpdataVersionBean>>() {
                }.getType());
                if (updateAppBaseBean.getCode() == 200){
                    UpdataVersionBean data = (UpdataVersionBean) updateAppBaseBean.getData();
                    List<VersionHistoryListBean> array = data.getResults();
                    updateVerionHistory(array);
                }else {
                    CustomToastUtil.showToast(mContext,updateAppBaseBean.errMsg);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();
                Log.e(TAG, "getHistoryListData failed", e);
                // Uses the localized message when there is one, otherwise toString(), so the toast
                // always has some text.
                CustomToastUtil.showToast(mContext, e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_history);
        mContext = this;
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.backGround();
        initSubViews();
    }

    /**
     * Called from the network callback, so the work is posted to the UI thread. Each call looks up
     * the list view again, reattaches its listeners and builds a new adapter over arr.
     */
    public void updateVerionHistory(final List<VersionHistoryListBean> arr){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                versionExpandView = findViewById(R.id.versionHistoryExpandView);
                versionExpandView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                    @Override
                    public void onGroupCollapse(int groupPosition) {
                        Log.v(TAG, "设置页关闭");
                        // Any group collapsing records event 10148, and any group expanding
                        // records event 10147, whatever its position.
                        GoogleEventUtils.addGoogleEventWithTag("10148",mContext);
                    }
                });
                versionExpandView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        Log.v(TAG, "设置页展开");
                        GoogleEventUtils.addGoogleEventWithTag("10147",mContext);
                    }
                });
                versionGroupAdapter = new VersionExpandAdapter(mContext, arr);

                // setAdapter replaces any earlier adapter, so the list shows only the latest
                // fetched results.
                versionExpandView.setAdapter(versionGroupAdapter);
            }
        });

    }
}
