/*
 * Lets a user set a new password for the account whose email arrives in the launching intent, then
 * signs them in with that password. Two text watchers copy the fields into passwordString and
 * repeatString and enable submit only while both are non-empty. The submit handler validates the
 * input, posts a reset request and, on success, goes straight into a login request with the same
 * password. The loading spinner replaces the submit button from the reset call until the login
 * result or either failure arrives. After a successful login, the next screen depends on whether
 * the launcher came from the login page.
 */
package com.peldator.aliprice.Pages.Login;

import android.content.Context;
import com.peldator.aliprice.Pages.MainActivity;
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

import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.ApiSingUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.UserInfoUtil;


import java.io.IOException;
import java.util.HashMap;

import com.google.gson.Gson;
import org.apache.commons.lang3.StringUtils;
import com.google.gson.reflect.TypeToken;
import okhttp3.Call;
import okhttp3.Response;

public class NewPasswordSettingActivity extends BaseActivity {

    /**
     * Holds this activity itself and serves as the Context for resources, toasts, analytics and
     * intents, including inside the anonymous callbacks.
     */
    private Context mcontext;

    private EditText newPasswordET;
    private EditText repeatPasswordET;
    private ImageView loadingImageView;
    private View loadingLL;
    private TextView submitButtonTV;
    private Animation loadingAnim;

    /**
     * Email from the launching intent, sent as the reset target and later as the login username.
     */
    private String emailString;
    /**
     * Latest text of each password field, written by the text watchers; the submit and login steps
     * read these fields, not the EditTexts.
     */
    private String passwordString;
    private String repeatString;

    /**
     * True when the launching intent set pageFromLogin, false by default; it picks the screen
     * shown after the automatic login.
     */
    private boolean isFromeLoginPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_new_password_setting);
        mcontext = this;
        this.initSubViews();
    }

    private void initSubViews(){

        Intent intent = this.getIntent();
        this.emailString = intent.getStringExtra("email");
        this.isFromeLoginPage = intent.getBooleanExtra("pageFromLogin",false);

        TextView title = (TextView) this.findViewById(R.id.titleTextView);
        title.setText(mcontext.getResources().getText(R.string.change_pw));
        ImageView backIV = (ImageView) this.findViewById(R.id.backImageView);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                NewPasswordSettingActivity.this.finish();
            }
        });

        // Loaded once here and reused by each startLoading call.
        loadingAnim = AnimationUtils.loadAnimation(mcontext,R.anim.loading);
        newPasswordET = (EditText) this.findViewById(R.id.password_et_new);
        repeatPasswordET = (EditText) this.findViewById(R.id.password_et_repeat);
        loadingImageView = (ImageView) this.findViewById(R.id.password_iv_loading);
        loadingLL = this.findViewById(R.id.password_ll_loading);
        submitButtonTV = (TextView) this.findViewById(R.id.password_tv_submit);

        this.methodAction();
    }

    private void methodAction(){

        // Each watcher checks its own new text against the other field's stored string, so the
        // button follows both fields. With the new password "abc" and the repeat field empty it
        // stays disabled; typing "a" into the repeat field then enables it.
        newPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                boolean isEnable = false;
                if (StringUtils.isNotEmpty(s) && StringUtils.isNotEmpty(repeatString)){
                    isEnable = true;
                }
                submitButtonTV.setEnabled(isEnable);
                passwordString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        repeatPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                boolean isEnable = false;
                if (StringUtils.isNotEmpty(s) && StringUtils.isNotEmpty(passwordString)){
                    isEnable = true;
                }
                submitButtonTV.setEnabled(isEnable);
                repeatString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        this.submitButtonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击提交事件
                NewPasswordSettingActivity.this.submitButtonClickEvent();
                // Logged after the handler returns, so it fires on every tap, including taps that
                // validation rejects.
                GoogleEventUtils.addGoogleEventWithTag("10136",mcontext);
            }
        });
    }

    private void submitButtonClickEvent(){

        //检查输入合法性
        if(!StringUtils.equals(this.passwordString,this.repeatString)){
            //两个密码不相同
            CustomToastUtil.showToast(mcontext,mcontext.getString(R.string.twice_password_diff_tips));
            return;
        }

        // Bounds are inclusive: 6 and 40 characters pass, while 5 or 41 show the length tip.
        // Equality is checked first, so this check only sees matching passwords.
        if(this.passwordString.length() < 6 || this.passwordString.length() > 40){
            //密码长度需为6到40个字符
            CustomToastUtil.showToast(mcontext,mcontext.getString(R.string.register_password_tips));
            return;
        }

        //提交用户信息
        this.startLoading();
        // Both passwords are AES-encrypted through ApiSingUtil before sending, and type is fixed
        // at 2.
        HashMap<String , Object> params = new HashMap<>();
        params.put("email",this.emailString);
        params.put("newpassword", ApiSingUtil.AesEncrypt(this.passwordString));
        params.put("confirmpwd",ApiSingUtil.AesEncrypt(this.repeatString));
        params.put("type",2);
        // The spinner stays visible through this request and, on success, also through the login
        // request that follows.
        OkHttpClientUtil.getInstance().postDataAsync("Member/resetPwd", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                // The body is read once as a string and parsed as a plain BaseBean, of which only
                // code and errMsg are used.
                String responseString = response.body().string();
                Gson parser = new Gson();
                BaseBean responseBean = parser.fromJson(responseString, new TypeToken<BaseBean>(){}.getType());
                // stopLoading is not called on this branch; loginClickEvent's callbacks hide the
                // spinner once the login answers.
                if ( responseBean.code == 200){
                    // 请求成功
                    //自动登录流程
                    loginClickEvent();
                }else{
                    NewPasswordSettingActivity.this.stopLoading();
                    CustomToastUtil.showToast(mcontext,responseBean.errMsg);

                }
            }
            /**
             * 请求失败
             */
            @Override
            public void failed(Call call, IOException e) {
                // Network-level failure: the button comes back and the exception message is shown.
                NewPasswordSettingActivity.this.stopLoading();
                CustomToastUtil.showToast(mcontext,e.getMessage());
            }
        });
    }

    /**
     * 点击登录
     */
    private void loginClickEvent(){

        //提交用户信息
        String encryPasswordString = ApiSingUtil.AesEncrypt(this.passwordString);
        // Encrypts the password entered on this screen again, so the login uses the password the
        // reset just accepted.
        HashMap<String , Object> params = new HashMap<>();
        params.put("username",this.emailString);
        params.put("password",encryPasswordString);

        OkHttpClientUtil.getInstance().postDataAsync("Member/login", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String responseString = response.body().string();


                // Hidden first, so the spinner clears whether the login succeeds or the server
                // returns an error code.
                NewPasswordSettingActivity.this.stopLoading();
                Intent intent;

                if (responseString!= null) {
                    Gson parser = new Gson();
                    // Parsed with the generic type so that data is deserialized as a UserInfoBean.
                    BaseBean<UserInfoBean> responseBean = parser.fromJson(responseString, new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType());
                    if (responseBean.code == 200) {
                        // 登录成功
                        UserInfoBean info = responseBean.data;
                        // Stored before navigating, so the next screen sees the signed-in user.
                        UserInfoUtil.storeUserInfoMessage(info);
                        // The flag read from pageFromLogin chooses the destination; its default of
                        // false leads to the success screen.
                        if (NewPasswordSettingActivity.this.isFromeLoginPage) {
                            //登录页面调起
                            intent = new Intent();
                            intent.setClass(mcontext, MainActivity.class);
                        } else {
                            //其他页面调起
                            intent = new Intent(mcontext, PasswordChangeSuccessActivity.class);
                        }
                        NewPasswordSettingActivity.this.startActivity(intent);
                    } else {
                        // The password has already been reset at this point, but the user stays on
                        // this screen with the server's message.
                        CustomToastUtil.showToast(mcontext, responseBean.errMsg);
                    }
                }

            }
            /**
             * 请求失败
             */
            @Override
            public void failed(Call call, IOException e) {
                NewPasswordSettingActivity.this.stopLoading();
                CustomToastUtil.showToast(mcontext,e.getMessage());
            }
        });
    }


    /**
     * Runs on the UI thread from the click handler and hides submit, so it cannot be tapped again
     * while requests are running.
     */
    private void startLoading(){

        this.loadingImageView.startAnimation(loadingAnim);
        this.submitButtonTV.setVisibility(View.GONE);
        this.loadingLL.setVisibility(View.VISIBLE);
    }
    private void stopLoading() {
        // Posted through runOnUiThread so the network callbacks can call it, whichever thread they
        // run on.
        NewPasswordSettingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NewPasswordSettingActivity.this.loadingImageView.clearAnimation();
                NewPasswordSettingActivity.this.submitButtonTV.setVisibility(View.VISIBLE);
                NewPasswordSettingActivity.this.loadingLL.setVisibility(View.GONE);
            }
        });

    }
}
