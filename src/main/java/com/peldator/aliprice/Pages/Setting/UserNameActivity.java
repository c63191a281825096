/*
 * Lets the member enter a new user name, checks its length and posts it to Member/username. While
 * the request runs, the submit button is swapped for a spinning loading view, and stopLoading
 * swaps it back from any thread. On success the name is written into the stored user info as JSON
 * and returned with RESULT_OK under the userName extra, which SettingActivity's userNameLauncher
 * reads to update its row.
 */
package com.peldator.aliprice.Pages.Setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.UserInfoUtil;


import java.io.IOException;
import java.util.HashMap;

import com.google.gson.Gson;
import org.apache.commons.lang3.StringUtils;
import com.google.gson.reflect.TypeToken;
import okhttp3.Call;
import okhttp3.Response;

public class UserNameActivity extends AppCompatActivity {
    private Context mcontext;
    private EditText userNameET;
    private TextView submitTv;
    private ImageView loadingImageView;
    private Animation loadingAnim;
    private View loadingLL;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);
        mcontext = this;
        initSubViews();
    }
    private void initSubViews() {
        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText("UserName");
        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loaded once and reused for each loading run; clearAnimation in stopLoading stops it.
        loadingAnim = AnimationUtils.loadAnimation(mcontext, R.anim.loading);

        userNameET = findViewById(R.id.userName_et_user);
        userNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while the field holds at least one character. The 2-to-40
                // length rule is checked later, on submit.
                submitTv.setEnabled(StringUtils.isNotEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitTv = findViewById(R.id.userName_tv_submit);
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10118",mcontext);
                submitButtoClickEvent();
            }
        });

        loadingLL = findViewById(R.id.userName_ll_loading);
        loadingImageView = findViewById(R.id.userName_iv_loading);
    }

    /**
     * Hides the submit button while the loading view is shown, which prevents a second tap during
     * the request.
     */
    private void startLoading() {
        loadingImageView.startAnimation(loadingAnim);
        submitTv.setVisibility(View.GONE);
        loadingLL.setVisibility(View.VISIBLE);
    }

    /**
     * Posted through runOnUiThread because it is also called from the network callbacks, which are
     * not assumed to run on the UI thread.
     */
    private void stopLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingImageView.clearAnimation();
                submitTv.setVisibility(View.VISIBLE);
                loadingLL.setVisibility(View.GONE);
            }
        });
    }

    /**
     * startLoading runs before validation, so an invalid name shows the loading view and then
     * hides it at once.
     */
    private void submitButtoClickEvent() {
        startLoading();
        final String userName = userNameET.getText().toString();
        // Accepts 2 to 40 characters. For example, a 1-character or 41-character name is rejected
        // with register_name_tips, and no request is sent.
        if (userName.length() > 40 || userName.length() < 2) {
            stopLoading();
            CustomToastUtil.showToast(mcontext,mcontext.getString(R.string.register_name_tips));
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("username", userName);
            OkHttpClientUtil.getInstance().postDataAsync("Member/username", params, new OkHttpClientUtil.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws Exception {
                    String str = response.body().string();
                    Gson jsonParser = new Gson();
                    BaseBean bean = jsonParser.fromJson(str, new TypeToken<BaseBean>() {
                    }.getType());
                    stopLoading();
                    if (bean.code == 200) {
                        UserInfoBean userInfoBean = UserInfoUtil.getUserInfo();
                        userInfoBean.username = userName;

                        // Stores the whole updated user info as JSON under the userInfo key
                        // through SPUtils.
                        SPUtils.put("userInfo", new Gson().toJson(userInfoBean));

                        Intent intent = new Intent();
                        intent.putExtra("userName",userName);
                        // RESULT_OK plus the userName extra is exactly what SettingActivity checks
                        // before replacing its user-name row.
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    } else {
                        // A rejected name keeps the screen open so the user can edit and resubmit.
                        CustomToastUtil.showToast(mcontext, bean.errMsg);
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    stopLoading();
                    CustomToastUtil.showToast(mcontext, e.getMessage());
                }
            });
        }

    }
}
