/*
 * Confirms a password reset by email code for the signed-in user, whose address is read from
 * stored user info at setup and shown read-only. The code button starts a 60-second lockout and
 * posts Member/sendEmailCode with type 2 for that address, and typing any code enables next. Next
 * posts the address and code to Member/resetPwd and, on a 200 reply, opens
 * NewPasswordSettingActivity with the address and pageFromLogin set to false. The loading row
 * stands in for the next button while that request is pending.
 */
package com.peldator.aliprice.Pages.Setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Pages.Login.NewPasswordSettingActivity;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.KeyboardUtils;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.UserInfoUtil;


import java.io.IOException;
import java.util.HashMap;

import com.google.gson.Gson;
import org.apache.commons.lang3.StringUtils;
import com.google.gson.reflect.TypeToken;
import okhttp3.Call;
import okhttp3.Response;

public class PasswordChangeActivity extends AppCompatActivity {
    private Context mcontext;
    private EditText verificateCodeET;
    private Button codeButton;
    private TextView emailTV;
    private TextView nextButtonTV;

    private TextView sendCodeTipsTV;

    /**
     * Read once in initSubViews and reused unchanged by both requests and by the next-page intent;
     * the screen offers no way to edit it.
     */
    private String emailStr;

    private View loadingLL;
    private ImageView loadingImageView;
    private Animation loadingAnim;

    /**
     * Latest resend countdown, cancelled in onDestroy so its ticks stop touching codeButton once
     * the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        mcontext = this;
        initSubViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    /* * 创建并初始化子布局控件  */
    private void initSubViews(){
        // Read before the views are bound so emailTV can show it right away and the handlers in
        // methodAction can send it.
        emailStr = UserInfoUtil.getUserInfo().email;

        // 导航条的配置布局
        TextView titleTV = (TextView)this.findViewById(R.id.titleTextView);
        titleTV.setText(mcontext.getText(R.string.setting_pwd));

        ImageView backImageView = (ImageView)this.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 业务区的数据
        verificateCodeET = (EditText)this.findViewById(R.id.setpwd_et_code);
        codeButton = (Button)this.findViewById(R.id.setpwd_bt_getcode);

        emailTV = (TextView)this.findViewById(R.id.setpwd_tv_email);
        emailTV.setText(emailStr);

        nextButtonTV = (TextView)this.findViewById(R.id.setpwd_tv_next);
        sendCodeTipsTV = (TextView)this.findViewById(R.id.sendCodeTipsTV);

        loadingImageView = (ImageView)this.findViewById(R.id.setpwd_iv_loading);
        loadingLL = this.findViewById(R.id.setpwd_ll_loading);

        loadingAnim = AnimationUtils.loadAnimation(mcontext, R.anim.loading);

        // 执行后面的逻辑事件
        methodAction();
    }
    private void methodAction(){
        // 事件监听-验证码文本输入框
        verificateCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // There is no email field to check here, so next depends on the code field alone:
                // empty text disables it and any text enables it.
                if(StringUtils.isEmpty(charSequence)){
                    nextButtonTV.setEnabled(false);
                }else{
                    nextButtonTV.setEnabled(true);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // 事件监听-获取验证码按钮
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击事件处理
                verificationCodeButtonClickEvent();

                // 埋点统计
                GoogleEventUtils.addGoogleEventWithTag("10134",mcontext);
            }
        });
        // 事件监听-下一步按钮
        nextButtonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击事件内容
                nextButtonClickEvent();

                // 埋点统计
                GoogleEventUtils.addGoogleEventWithTag("10135",mcontext);
            }
        });
    }
    /** 下一步的点击事件 */
    private void nextButtonClickEvent(){

        // Hides next and shows the loading row, which blocks a second submit until a callback
        // calls stopLoading.
        startLoading();

        KeyboardUtils.hideKeyboard(verificateCodeET);

        // No format check is made because the address comes from stored user info; the code is
        // sent as typed.
        HashMap<String,Object> data = new HashMap<>();
        data.put("email",emailStr);
        data.put("code",verificateCodeET.getText().toString());
        // Sends type 1 on this endpoint, while the code request below sends type 2.
        data.put("type",1);
        OkHttpClientUtil.getInstance().postDataAsync("Member/resetPwd", data, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {

                // Runs before the body is read so the button returns whatever the reply holds.
                stopLoading();

                String responseJsonString = response.body().string();
                BaseBean baseBean = new Gson().fromJson(responseJsonString,new TypeToken<BaseBean>(){}.getType());
                // Only code 200 moves on, and this screen does not change the stored user info.
                if(baseBean.code == 200){
                    // 跳转到填写新密码界面
                    Intent intent = new Intent(mcontext, NewPasswordSettingActivity.class);
                    // The next page gets the same address and pageFromLogin set to false.
                    intent.putExtra("email",emailStr);
                    intent.putExtra("pageFromLogin",false);
                    startActivity(intent);

                }else{
                    CustomToastUtil.showToast(mcontext,baseBean.errMsg);
                }
            }
            @Override
            public void failed(Call call, IOException e) {

                stopLoading();
                // A transport failure shows only the exception message.
                CustomToastUtil.showToast(mcontext,e.getMessage());
            }
        });
    }
    /** 开始动画 */
    private void startLoading(){
        loadingImageView.startAnimation(loadingAnim);
        nextButtonTV.setVisibility(View.GONE);
        loadingLL.setVisibility(View.VISIBLE);
    }
    /** 结束动画 */
    private void stopLoading(){
        // Posted to the UI thread so the network callbacks can call it directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingImageView.clearAnimation();
                nextButtonTV.setVisibility(View.VISIBLE);
                loadingLL.setVisibility(View.GONE);
            }
        });
    }
    /** 获取验证码的按钮的点击事件  */
    private void verificationCodeButtonClickEvent(){
        // 倒计时器
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(millisUntilFinished/1000+" S");
                codeButton.getBackground().setColorFilter(mcontext.getColor(R.color.color_ccc), PorterDuff.Mode.SRC);
                codeButton.setEnabled(false);
            }
            @Override
            public void onFinish() {
                codeButton.setText(mcontext.getText(R.string.get_code));
                codeButton.getBackground().setColorFilter(mcontext.getColor(R.color.color_orange),PorterDuff.Mode.SRC);
                codeButton.setEnabled(true);
            }
        };
        // Started before the request with no email check first, so the lockout runs a full minute
        // even when sending fails.
        countDownTimer.start();

        HashMap<String,Object> data = new HashMap<>();
        data.put("email",emailStr);
        // Sends type 2 here, while EmailActivity sends type 1 to the same endpoint.
        data.put("type",2);
        OkHttpClientUtil.getInstance().postDataAsync("Member/sendEmailCode", data, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String responseJSONString = response.body().string();
                final BaseBean baseBean = new Gson().fromJson(responseJSONString,new TypeToken<BaseBean>(){}.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 200 and 1025 both show the sent-code tip; any other code hides it
                        // and shows errMsg.
                        if (baseBean.code == 200 || baseBean.code == 1025){
                            sendCodeTipsTV.setVisibility(View.VISIBLE);
                        }else{
                            sendCodeTipsTV.setVisibility(View.GONE);
                            CustomToastUtil.showToast(mcontext,baseBean.errMsg);
                        }
                    }
                });
            }
            @Override
            public void failed(Call call, IOException e) {
                // On failure the countdown keeps running and the tip keeps its last visibility.
                CustomToastUtil.showToast(mcontext,e.getMessage());

            }
        });
    }
}
