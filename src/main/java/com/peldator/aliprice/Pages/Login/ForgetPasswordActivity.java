/*
 * Runs a password-reset screen in two steps. The user enters an email and asks for a verification
 * code, then submits the email and code; if the server accepts them, NewPasswordSettingActivity
 * opens. Text watchers enable the next button when both fields hold text and disable it when
 * either is emptied. A code request starts a 60-second countdown that disables the code button;
 * the timer lives in a field so onDestroy can cancel it. Server replies arrive through
 * OkHttpClientUtil callbacks, and view changes made from them go through runOnUiThread.
 */
package com.peldator.aliprice.Pages.Login;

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

import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CommonUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.KeyboardUtils;
import com.peldator.aliprice.Utils.OkHttpClientUtil;


import java.io.IOException;
import java.util.HashMap;

import com.google.gson.Gson;
import org.apache.commons.lang3.StringUtils;
import com.google.gson.reflect.TypeToken;
import okhttp3.Call;
import okhttp3.Response;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText emailET;

    private ImageView emailClearImg;

    private Button codeButton;

    private EditText verificateCodeET;

    private Animation loadingAnim;

    private View loadingLL;

    private ImageView loadingImageView;

    private TextView nextButtonTV;

    private TextView sendCodeTipsTV;

    private Context mcontext;

    /**
     * Holds the most recent countdown. Because each tick disables the code button, a second
     * request normally cannot start while one is running.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        mcontext = this;

        initSubViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a code request with a valid email, so it may still be null
        // here. Cancelling it stops further ticks from touching the button once the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initSubViews() {
        TextView title = findViewById(R.id.titleTextView);
        title.setText(mcontext.getResources().getText(R.string.change_pw));
        ImageView backView = findViewById(R.id.backImageView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.forget_password_ll_find_pw).setVisibility(View.GONE);
        // Loaded once here and reused by every startLoading call.
        loadingAnim = AnimationUtils.loadAnimation(mcontext, R.anim.loading);

        emailET = findViewById(R.id.password_et_email);
        emailClearImg = findViewById(R.id.password_iv_delete);
        verificateCodeET = findViewById(R.id.password_et_verCode);
        codeButton = findViewById(R.id.password_bt_code);
        loadingLL = findViewById(R.id.password_ll_loading);
        loadingImageView = findViewById(R.id.password_iv_loading);
        nextButtonTV = findViewById(R.id.password_tv_next);
        sendCodeTipsTV = findViewById(R.id.sendCodeTipsTV);

        methodAction();
    }

    private void methodAction() {

        emailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // StringUtils.isEmpty is true for null or zero-length text. When the email is
                // non-empty but the code field is empty, the button is left as it was, which is
                // disabled after the code field was last emptied.
                if (StringUtils.isEmpty(charSequence)) {
                    emailClearImg.setVisibility(View.GONE);
                    nextButtonTV.setEnabled(false);
                } else {
                    emailClearImg.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(verificateCodeET.getText().toString())) {
                        nextButtonTV.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        emailClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the email watcher with empty text, which hides this
                // icon; the button is disabled here as well.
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
                if (StringUtils.isEmpty(charSequence)) {
                    nextButtonTV.setEnabled(false);
                } else {
                    if (StringUtils.isNotEmpty(emailET.getText().toString())) {
                        nextButtonTV.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                verificationCodeButtonClickEvent();
                // The event is logged after the handler returns, including when it stopped early
                // on an invalid email.
                GoogleEventUtils.addGoogleEventWithTag("10134", mcontext);
            }
        });

        nextButtonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextButtonClickEvent();
                GoogleEventUtils.addGoogleEventWithTag("10135", mcontext);
            }
        });
    }

    /**
     * The spinner is shown before validation, so every early return must undo it with stopLoading.
     * Sends email, code and type 1 to Member/resetPwd; only a reply code of 200 moves on to the
     * next screen.
     */
    private void nextButtonClickEvent() {
        startLoading();
        KeyboardUtils.hideKeyboard(emailET);
        KeyboardUtils.hideKeyboard(verificateCodeET);

        // get the email from EditText label
        final String emailStr = emailET.getText().toString();
        // An invalid email is rejected locally, with no request sent.
        if(!CommonUtil.isEmail(emailStr)){
            stopLoading();
            CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.register_email_error_tips));
            return;
        }

        // the param set
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", emailStr);
        params.put("code", verificateCodeET.getText().toString());
        params.put("type", 1);
        // request for resetting the password
        OkHttpClientUtil.getInstance().postDataAsync("Member/resetPwd", params, new OkHttpClientUtil.MyNetCall(){

            @Override
            public void success(Call call, Response response) throws Exception {
                // Called first in the reply handler, so the spinner clears whether the server
                // accepts or rejects the reset.
                stopLoading();
                String result = response.body().string();
                // convert the result string to BaseBean
                Gson gson = new Gson();
                // Only the code and errMsg fields of the parsed BaseBean are read.
                final BaseBean rootBean = (BaseBean) gson.fromJson(result, (new TypeToken<BaseBean>() {
                }).getType());
                // Only 200 counts as success here, whereas the code request also accepts 1025.
                if (rootBean.code == 200) {
                    // success when it is 200
                    Intent intent = new Intent(mcontext, NewPasswordSettingActivity.class);
                    // Passes the validated email and pageFromLogin=true to the next screen.
                    intent.putExtra("email", emailStr);
                    intent.putExtra("pageFromLogin", true);
                    startActivity(intent);
                } else {
                    // show the error tips
                    CustomToastUtil.showToast(mcontext, rootBean.errMsg);
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                stopLoading();
                // show the error tips
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });

    }

    /**
     * Runs on the UI thread from the click handler; it swaps the next button for the loading
     * layout until stopLoading reverses it.
     */
    private void startLoading() {

        loadingImageView.startAnimation(loadingAnim);
        nextButtonTV.setVisibility(View.GONE);
        loadingLL.setVisibility(View.VISIBLE);
    }

    /**
     * Posted through runOnUiThread so network callbacks can call it from any thread; on the UI
     * thread, Activity runs the Runnable at once.
     */
    private void stopLoading(){

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingImageView.clearAnimation();
                nextButtonTV.setVisibility(View.VISIBLE);
                loadingLL.setVisibility(View.GONE);
            }
        });
    }

    // Click event for getting the verification code button
    private void verificationCodeButtonClickEvent() {

        // step1: check the email
        String email = emailET.getText().toString();
        // Returning before the timer starts leaves the code button enabled, so the user can
        // correct the email and try again.
        if(!CommonUtil.isEmail(email)){
            CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.register_email_error_tips));
            return;
        }

        // step2: count down, timer is one minute
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText((millisUntilFinished/1000) + " S");

                // set the background color
                codeButton.getBackground().setColorFilter(mcontext.getColor(R.color.color_ccc), PorterDuff.Mode.SRC);
                codeButton.setEnabled(false);

            }

            @Override
            public void onFinish() {
                codeButton.setText(mcontext.getText(R.string.get_code));
                // set the background color
                codeButton.getBackground().setColorFilter(mcontext.getColor(R.color.color_orange), PorterDuff.Mode.SRC);
                // Only onFinish enables the button again, so one code request is possible per
                // minute.
                codeButton.setEnabled(true);
            }
        }.start();

        // step3: request for getting the verification code
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        // Type 2 marks this as a code-sending request, unlike type 1 on the reset call.
        params.put("type", 2);
        OkHttpClientUtil.getInstance().postDataAsync("Member/sendEmailCode", params, new OkHttpClientUtil.MyNetCall(){

            @Override
            public void success(Call call, Response response) throws Exception {
                // The body is read and parsed on the callback's thread; only the view changes
                // below move to the UI thread.
                String result = response.body().string();
                // convert the result string to BaseBean
                Gson gson = new Gson();
                final BaseBean baseBean = (BaseBean) gson.fromJson(result, (new TypeToken<BaseBean>() {
                }).getType());

                ForgetPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply code of 200 or 1025 shows the "code sent" tip. Any other code
                        // hides the tip and shows the server's errMsg.
                        if (baseBean.code == 200 || baseBean.code == 1025) {
                            // show the tips
                            sendCodeTipsTV.setVisibility(View.VISIBLE);

                        } else {
                            // show the error tips
                            sendCodeTipsTV.setVisibility(View.GONE);
                            CustomToastUtil.showToast(mcontext, baseBean.errMsg);
                        }
                    }
                });

            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the exception message is shown, and the countdown keeps
                // running until it finishes.
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });

    }
}
