/*
 * Binds or changes an email address for the signed-in user: the address is typed or prefilled, a
 * code is requested for it, and the address and code are then posted for confirmation. The intent
 * extra "type" picks the target. 1 means the user's email and 2 means sub_email, and that value is
 * read once into a field used by prefill, request building and the local update on success. The
 * code button starts a 60-second lockout and posts Member/sendEmailCode. The next button shows a
 * loading state, posts Member/email and, on a 200 reply, stores the updated user info and opens
 * EmailSuccessActivity. Both buttons log an analytics tag after calling their handler.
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
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Config.APIUtils;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CommonUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.KeyboardUtils;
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

public class EmailActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate. It is used for resources, toasts and intents, including
     * inside the network callbacks.
     */
    private Context mcontext;

    private EditText verificateCodeET,emailET;
    private Button codeButton;
    private ImageView emailClearImg;
    private TextView nextButtonTV;

    private TextView sendCodeTipsTV;

    /**
     * Which address this screen edits, copied from the "type" extra in methodAction: 1 edits
     * email, 2 edits sub_email, and the default 0 when the extra is absent matches neither branch.
     */
    private int type;

    /**
     * Loading row that takes the next button's place between startLoading and stopLoading.
     */
    private View loadingLL;
    private ImageView loadingImageView;
    private Animation loadingAnim;

    /**
     * Most recent resend countdown, kept so onDestroy can cancel it and stop its ticks from
     * updating codeButton after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        mcontext = this;
        initSubViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null if the code button never got past the email check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initSubViews(){
        // 导航条的配置布局
        TextView titleTV = (TextView)this.findViewById(R.id.titleTextView);
        titleTV.setText(mcontext.getText(R.string.setting_email));

        ImageView backImageView = (ImageView)this.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Loaded once here and replayed on loadingImageView by each startLoading call.
        loadingAnim =AnimationUtils.loadAnimation(mcontext, R.anim.loading);

        emailET = (EditText)this.findViewById(R.id.email_et_email);

        emailClearImg = (ImageView)this.findViewById(R.id.email_iv_delete);

        verificateCodeET = (EditText)this.findViewById(R.id.email_et_verCode);

        codeButton = (Button)this.findViewById(R.id.email_bt_code);

        loadingLL = this.findViewById(R.id.email_ll_loading);

        loadingImageView = (ImageView)this.findViewById(R.id.email_iv_loading);

        nextButtonTV = (TextView)this.findViewById(R.id.email_tv_next);

        sendCodeTipsTV = (TextView)this.findViewById(R.id.email_send_code_tips);

        // 继续方法设定
        this.methodAction();

    }
    private void methodAction(){
        Intent intent = getIntent();
        // With type 0 nothing is prefilled, the later request carries no "sub" flag, and a
        // successful reply saves the user info without changing either address.
        type = intent.getIntExtra("type",0);

        UserInfoBean userInfoBean = UserInfoUtil.getUserInfo();
        // Prefills only when the stored address is non-empty, so the clear icon appears only
        // beside existing text.
        if(type == 1){
            if (StringUtils.isNotEmpty(userInfoBean.email)){
                emailET.setText(userInfoBean.email);
                emailClearImg.setVisibility(View.VISIBLE);
            }
        }else if(type == 2){
            if (StringUtils.isNotEmpty(userInfoBean.sub_email)){
                emailET.setText(userInfoBean.sub_email);
                emailClearImg.setVisibility(View.VISIBLE);
            }
        }

        // Next is enabled only while both this field and the code field pass the StringUtils checks.
        // Either one failing keeps it off.
        emailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field also hides the clear icon. Non-empty text shows the icon before
                // the code field is checked, so the icon follows this field alone.
                if(StringUtils.isEmpty(charSequence)){
                    emailClearImg.setVisibility(View.GONE);
                    nextButtonTV.setEnabled(false);
                }else{
                    emailClearImg.setVisibility(View.VISIBLE);
                    if(!StringUtils.isNotEmpty(verificateCodeET.getText().toString())){
                        return;
                    }
                    nextButtonTV.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        emailClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the watcher above with empty text, which already hides the icon
                // and disables next; the explicit disable gives the same result.
                emailET.getText().clear();
                nextButtonTV.setEnabled(false);
            }
        });
        verificateCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule seen from the code side, but this watcher leaves the clear icon alone.
                if(StringUtils.isEmpty(charSequence)){
                    nextButtonTV.setEnabled(false);
                }else{
                    if(!StringUtils.isNotEmpty(emailET.getText().toString())){
                        return;
                    }
                    nextButtonTV.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler runs first, so the tag is logged whether or not the email passed
                // validation.
                verificationCodeButtonClickEvent();

                GoogleEventUtils.addGoogleEventWithTag("10131",mcontext);
            }
        });
        nextButtonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击事件内容
                nextButtonClickEvent();

                // 埋点统计
                GoogleEventUtils.addGoogleEventWithTag("10132",mcontext);
            }
        });
    }

    /** 下一步的点击事件 */
    private void nextButtonClickEvent(){

        // The next button is hidden here and comes back through stopLoading once the request
        // finishes or is not sent.
        startLoading();

        // The keyboard is hidden for both fields, whichever of them has focus.
        KeyboardUtils.hideKeyboard(emailET);
        KeyboardUtils.hideKeyboard(verificateCodeET);

        final String emailStr = emailET.getText().toString();
        // In test builds the format check and the request are both skipped and the success page
        // opens directly, leaving stored user info unchanged.
        if (APIUtils.isTestVersion){
            stopLoading();
            Intent intent = new Intent(mcontext, EmailSuccessActivity.class);
            startActivity(intent);
        }else {
            // A bad format is caught before any request, so stopLoading is called here because no
            // callback will restore the next button.
            if(!CommonUtil.isEmail(emailStr)){
                stopLoading();
                CustomToastUtil.showToast(mcontext,mcontext.getString(R.string.register_email_error_tips));
            } else {
                HashMap<String,Object> data = new HashMap<>();
                data.put("email",emailStr);
                data.put("code",verificateCodeET.getText().toString());
                // Only the sub_email case adds "sub"=1; type 1 sends just email and code.
                if (type == 2){
                    data.put("sub",1);
                }
                OkHttpClientUtil.getInstance().postDataAsync("Member/email", data, new OkHttpClientUtil.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws Exception {

                        // Called first in both callbacks so the next button returns whatever the
                        // reply holds. stopLoading posts to the UI thread itself, so it can be
                        // called from here.
                        stopLoading();

                        // The body is read once and parsed as BaseBean; only code 200 counts as
                        // success.
                        String responseJsonString = response.body().string();
                        BaseBean baseBean = new Gson().fromJson(responseJsonString,new TypeToken<BaseBean>(){}.getType());
                        if(baseBean.code == 200){
                            // The stored profile is updated from the submitted address, not from
                            // the reply. For example, type 2 sets sub_email to the typed address
                            // and sub_status to "1".
                            UserInfoBean userInfoBean = UserInfoUtil.getUserInfo();
                            if (type == 1){
                                userInfoBean.email = emailStr;
                            }else if(type == 2){
                                userInfoBean.sub_email = emailStr;
                                userInfoBean.sub_status = "1";
                            }
                            // The whole bean is serialized with Gson and written under the key
                            // "userInfo".
                            SPUtils.put("userInfo", new Gson().toJson(userInfoBean));

                            Intent intent = new Intent(mcontext, EmailSuccessActivity.class);
                            startActivity(intent);
                        }else{
                            CustomToastUtil.showToast(mcontext,baseBean.errMsg);
                        }
                    }

                    @Override
                    public void failed(Call call, IOException e) {

                        stopLoading();

                        // On a transport failure only the exception message is shown; the fields
                        // and stored user info stay as they were.
                        CustomToastUtil.showToast(mcontext,e.getMessage());
                    }
                });
            }
        }
    }
    /** 开始动画 */
    private void startLoading(){
        // Hiding the next button is what blocks a second submit while the request is pending.
        loadingImageView.startAnimation(loadingAnim);
        nextButtonTV.setVisibility(View.GONE);
        loadingLL.setVisibility(View.VISIBLE);
    }
    /** 结束动画 */
    private void stopLoading(){
        // Posted through runOnUiThread so network callbacks can call it directly; when already on
        // the UI thread the Runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingImageView.clearAnimation();
                nextButtonTV.setVisibility(View.VISIBLE);
                loadingLL.setVisibility(View.GONE);
            }
        });
    }

    /* * 获取验证码的按钮的点击事件  */
    private void verificationCodeButtonClickEvent(){
        final String emailStr = emailET.getText().toString();

        // Same format check as on submit. A bad address shows the toast and starts neither the
        // countdown nor the request.
        if(!CommonUtil.isEmail(emailStr)){
            CustomToastUtil.showToast(mcontext,mcontext.getString(R.string.register_email_error_tips));
        }else{
            /** 倒计时器*/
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
            // Started before the request is sent, so the button stays locked for the full minute
            // even when the request fails.
            countDownTimer.start();

            HashMap<String,Object> data = new HashMap<>();
            data.put("email",emailStr);
            // Sends type 1 here, while PasswordChangeActivity calls the same endpoint with type 2.
            data.put("type",1);
            OkHttpClientUtil.getInstance().postDataAsync("Member/sendEmailCode", data, new OkHttpClientUtil.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws Exception {
                    String responseJSONString = response.body().string();
                    final BaseBean baseBean = new Gson().fromJson(responseJSONString,new TypeToken<BaseBean>(){}.getType());
                    // The parsed reply is applied on the UI thread because it changes view
                    // visibility.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Either of these two codes shows the sent-code tip; any other code
                            // hides it and shows the server's errMsg.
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
                    // A transport failure leaves the countdown running and the tip as it was.
                    CustomToastUtil.showToast(mcontext,e.getMessage());
                }
            });
        }
    }
}
