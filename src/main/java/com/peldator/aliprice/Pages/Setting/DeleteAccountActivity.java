/*
 * Asks the user to confirm account deletion and then sends the request to the server. The delete
 * button opens a centred confirmation popup, and its yes button calls deleteAccountEvent. That
 * method posts a feedback message and opens DeleteSuccessActivity when the server answers with
 * code 200. Each tap along the way logs its own analytics tag, and onCreate builds the loading
 * dialog that deleteAccountEvent shows and both network callbacks dismiss.
 */
package com.peldator.aliprice.Pages.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.ScreenUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;

import com.lxj.xpopup.core.PopupInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DeleteAccountActivity extends BaseActivity {

    private Context mcontext;
    private LoadingDialog loadingDialog;

    private void delteButtonClick() {
        PopupInfo popupInfo = new PopupInfo();
        // The popup is as wide as the screen minus the dimen_30 margin, and no taller than
        // dimen_110.
        popupInfo.maxWidth = ScreenUtils.getScreenWidth(mcontext) - (int) mcontext.getResources().getDimension(R.dimen.dimen_30);
        popupInfo.maxHeight = (int) mcontext.getResources().getDimension(R.dimen.dimen_110);
        // The user has to answer with one of the two buttons, because touching outside the popup
        // does not close it.
        popupInfo.isDismissOnTouchOutside = Boolean.FALSE;
        popupInfo.isDestroyOnDismiss = true;
        BasePopupView alert_view = new CenterPopupView(mcontext) {
            @Override
            public int getImplLayoutId() {
                return R.layout.layout_common_alert_view;
            }

            @Override
            public void onCreate() {
                super.onCreate();
                TextView contentLabel = findViewById(R.id.deleteContentText);
                contentLabel.setText(DeleteAccountActivity.this.mcontext.getText(R.string.delete_account_pop_tip));
                //点击取消按钮触发事件
                Button noButton = findViewById(R.id.noButton);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel closes the popup and logs tag 10128, and nothing is sent to the
                        // server.
                        dismiss();
                        GoogleEventUtils.addGoogleEventWithTag("10128", DeleteAccountActivity.this.mcontext);
                    }
                });
                //点击确定按钮触发事件
                Button yesButton = findViewById(R.id.yesButton);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        GoogleEventUtils.addGoogleEventWithTag("10129", DeleteAccountActivity.this.mcontext);
                        deleteAccountEvent();
                    }
                });
            }
        };
        // The options are attached before show() so that the size limits and dismissal flags take
        // effect for this popup.
        alert_view.popupInfo = popupInfo;
        alert_view.show();
    }

    private void deleteAccountEvent() {
        loadingDialog.show();
        HashMap<String, Object> parms = new HashMap<String, Object>();
        // The deletion request is filed as a feedback entry: an empty email and a fixed message
        // asking for the account to be deleted.
        parms.put("email", "");
        parms.put("message", "APP申请删除账号");
        OkHttpClientUtil.getInstance().postDataAsync("Member/feedback", parms, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                // The body is read before the dialog is dismissed, so the dialog stays up while it
                // is read.
                String data = response.body().string();
                loadingDialog.dismiss();
                Gson gson = new Gson();
                BaseBean jsonBean = gson.fromJson(data, new TypeToken<BaseBean>() {
                }.getType());
                if (jsonBean.code == 200) {
                    // This activity is not finished, so it stays on the back stack beneath the
                    // success screen.
                    Intent intent = new Intent(getApplication(), DeleteSuccessActivity.class);
                    startActivity(intent);
                } else {
                    // Any code other than 200 shows the server's errMsg and keeps the user on this
                    // screen.
                    CustomToastUtil.showToast(mcontext, jsonBean.errMsg);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });
    }

    private void initSubViews() {
        TextView nacTitle = findViewById(R.id.titleTextView);
        nacTitle.setText(mcontext.getText(R.string.delete_account_title));
        ImageView backImage = findViewById(R.id.backImageView);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button deleteAccountButton = findViewById(R.id.deleteAccountButton);
        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10127", mcontext);
                delteButtonClick();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        mcontext = this;
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        initSubViews();
    }
}
