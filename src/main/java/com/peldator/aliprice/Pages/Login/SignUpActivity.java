/*
 * Builds the sign-up screen, checks its three fields and registers the user with the server.
 * initSubViews finds the views and builds the agreement text with two tappable links, then
 * methodAction wires the listeners. A register tap runs registerButtonClickEvent, which validates
 * input in a fixed order and stops at the first failure with a toast. It then shows the loading
 * spinner and posts the form asynchronously. On a 200 reply it stores the user, broadcasts the
 * login, uploads the push token and opens the main screen; on any other reply or a network error
 * it restores the button and shows a toast.
 */
package com.peldator.aliprice.Pages.Login;

import android.content.Context;
import com.peldator.aliprice.Pages.MainActivity;
import com.peldator.aliprice.Base.WebViewActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Events.LoginStatusChangeEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.view.MultiActionClickableSpan;
import com.peldator.aliprice.view.MultiActionTextView;
import com.peldator.aliprice.Utils.ApiSingUtil;
import com.peldator.aliprice.Utils.CommonUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.KeyboardUtils;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.UserInfoUtil;
import com.google.firebase.iid.FirebaseInstanceId;


import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import com.google.gson.Gson;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import com.google.gson.reflect.TypeToken;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds its views as fields so the listeners set up in methodAction and the request callbacks can
 * reach them after initSubViews returns.
 */
public class SignUpActivity extends BaseActivity {


    //用户名删除控件
    private ImageView userDeleteImg;

    /**
     * Shown only while the email field has text; tapping it clears that field.
     */
    private ImageView emailDeleteImg; //邮件删除控件

    /**
     * Shown only while the password field has text; its checked state controls whether the
     * password is shown in plain text.
     */
    private CheckBox pwdEyeCheck;   //密码控件

    private EditText userNameET, emailET, passwordET;              //输入框控件
    /**
     * Must be checked before registration proceeds; registerButtonClickEvent reads it on every
     * tap.
     */
    private CheckBox checkRadiu;     //同意用户协议控件

    private ImageView loadingImageView; //加载图标
    /**
     * Container shown in place of the register button while a request is running.
     */
    private View loadingImageLinearView;
    /**
     * Set in onCreate before initSubViews, because the setup code and every listener use it for
     * resources, toasts and events.
     */
    private Context mcontext;
    private Button registerButton,loginButton;          //注册按钮

    /**
     * Loaded once in initSubViews and reused each time startLogin runs.
     */
    private Animation loadingAnim;     //加载动画控件


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initSubViews, because its findViewById calls depend on it.
        setContentView(R.layout.activity_sign_up);
        mcontext = this;
        initSubViews();

    }

    private void initSubViews() {

        ImageView backImageView = findViewById(R.id.include_tool_bar_image_iv_left_finish);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView titleCenterImage = findViewById(R.id.centerImageView);
        // Puts the logo in the centre of the shared toolbar and hides the right-hand toolbar icon.
        Drawable d =   mcontext.getDrawable(R.mipmap.logo);
        titleCenterImage.setImageDrawable(d);

        // getDimensionPixelSize gives whole pixels, which setMaxHeight expects.
        int maxDp=  mcontext.getResources().getDimensionPixelSize(R.dimen.dimen_20);
        titleCenterImage.setMaxHeight(maxDp);

        ImageView titleRightImage = findViewById(R.id.include_tool_bar_image_iv_right);
        titleRightImage.setVisibility(View.GONE);

        loadingAnim = AnimationUtils.loadAnimation(mcontext, R.anim.loading);

        // getColor resolves the resource to an ARGB color value, which both link spans use.
        int colorResId = mcontext.getResources().getColor(R.color.color_policyBlue);
        boolean isUnderlineText = true;
        boolean isBold = false;

        String i_agree_to_the_aliprice = mcontext.getString(R.string.i_agree_to_the_aliprice);
        String terms_of_service = mcontext.getString(R.string.terms_of_service);
        String and = mcontext.getString(R.string.and);
        String privacy_policy = mcontext.getString(R.string.privacy_policy);

        // The span offsets below are character positions in this exact string, so each piece and
        // each separating space must match it. For example, if the first phrase is 10 characters
        // long, the terms text starts at index 11.
        String str1 = i_agree_to_the_aliprice + " " + terms_of_service + " " + and + " " + privacy_policy + " ";
        // indexOf returns the first occurrence, so the span starts earlier if the terms text also
        // appears inside the opening phrase.
        int termsLinkStart = str1.indexOf(terms_of_service);
        int termsLinkEnd = str1.indexOf(terms_of_service) + terms_of_service.length();
        MultiActionClickableSpan.OnTextClickedListener recommendListener = new MultiActionClickableSpan.OnTextClickedListener() {
            @Override
            public void onTextClicked(View view, MultiActionClickableSpan clickableSpan) {
                Intent intent = new Intent(getApplication(), WebViewActivity.class);
                // The stored language code defaults to "en" and is uppercased before it is
                // appended, so "en" becomes "EN".
                String capitalizedLanguageCode = (String) SPUtils.get("languageCode", "en");
                String url = "https://index.pricesite.example/page.php?page=terms_of_service&language=";
                url += capitalizedLanguageCode.toUpperCase();
                intent.putExtra("webUrl",  url);
                // Logs an analytics event, then opens the page in WebViewActivity with the link
                // text as its title.
                GoogleEventUtils.addGoogleEventWithTag("10155", mcontext);
                intent.putExtra("title", mcontext.getResources().getText(R.string.terms_of_service));
                startActivity(intent);
            }
        };
        MultiActionClickableSpan recommendClickableSpan = new MultiActionClickableSpan(termsLinkStart, termsLinkEnd, colorResId, isUnderlineText, isBold, recommendListener);


        // Same span calculation as the terms link, applied to the privacy policy text that comes
        // after "and".
        int privacyLinkStart = str1.indexOf(privacy_policy);
        int privacyLinkEnd = str1.indexOf(privacy_policy) + privacy_policy.length();
        MultiActionClickableSpan.OnTextClickedListener privacylistener = new MultiActionClickableSpan.OnTextClickedListener() {
            @Override
            public void onTextClicked(View view, MultiActionClickableSpan clickableSpan) {
                Intent intent = new Intent(getApplication(), WebViewActivity.class);

                String capitalizedLanguageCode = (String) SPUtils.get("languageCode", "en");
                String url = "https://index.pricesite.example/page.php?page=privacy_policy&language=";
                url += capitalizedLanguageCode.toUpperCase();
                intent.putExtra("webUrl",  url);
                GoogleEventUtils.addGoogleEventWithTag("10156", mcontext);
                intent.putExtra("title", mcontext.getResources().getText(R.string.privacy_policy));
                startActivity(intent);
            }
        };
        MultiActionClickableSpan privacyClickableSpan = new MultiActionClickableSpan(privacyLinkStart, privacyLinkEnd, colorResId, isUnderlineText, isBold, privacylistener);

        MultiActionTextView registerMultiActionTextView = findViewById(R.id.register_multi_action_text_view);
        // Both spans are applied together, so each link opens its own page in WebViewActivity.
        registerMultiActionTextView.setText(str1, new MultiActionClickableSpan[]{recommendClickableSpan, privacyClickableSpan});

        userNameET = findViewById(R.id.register_et_username);
        emailET = findViewById(R.id.register_et_email);
        passwordET = findViewById(R.id.register_et_password);
        userDeleteImg = findViewById(R.id.register_iv_user_close);
        loadingImageView = findViewById(R.id.register_iv_loading);
        emailDeleteImg = findViewById(R.id.register_iv_email_close);
        pwdEyeCheck = findViewById(R.id.register_cb_password_close);
        checkRadiu = findViewById(R.id.register_checkbox);
        loadingImageLinearView = findViewById(R.id.register_fl_loading_login);

        registerButton = findViewById(R.id.register_tv_register);
        loginButton =  findViewById(R.id.loginButton);

        methodAction();
    }

    private void methodAction() {

        //用户名输入监听
        userNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text, whitespace included, makes the clear icon visible; an empty field
                // hides it.
                boolean isNotEmpty = StringUtils.isNotEmpty(s);
                userDeleteImg.setVisibility(isNotEmpty ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        userDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除用户名输入框中输入的内容
                userNameET.getText().clear();
            }
        });

        emailET.addTextChangedListener(new TextWatcher() {       //邮箱输入监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isEmpty = StringUtils.isEmpty(s);
                emailDeleteImg.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除邮箱输入框中输入的内容
                emailET.getText().clear();
            }
        });

        // The eye toggle stays hidden until at least one character is typed.
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                boolean isNotEmpty = StringUtils.isNotEmpty(s);
                pwdEyeCheck.setVisibility(isNotEmpty ? View.VISIBLE : View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checked shows the password as plain text; unchecked masks it again.
        pwdEyeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //是否显示密码，true显示密码，false隐藏密码
                passwordET.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());

                //光标重新定位到输入框结尾处
                passwordET.setSelection(passwordET.getText().length());
            }
        });

        //是否勾选同意使用条款按钮
        checkRadiu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box only changes the button's selected look; the register handler
                // still checks the box itself.
                if (isChecked) {
                    //利用Google Analytic收集用户行为数据
                    GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1018, "register_agreement_checkbox_1", mcontext);
                    registerButton.setSelected(true);
                } else {
                    registerButton.setSelected(false);
                    //利用Google Analytic收集用户行为数据
                    GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1018, "register_agreement_checkbox_0", mcontext);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration runs first, then the click is logged, so the event is recorded even
                // when validation rejects the input.
                registerButtonClickEvent();
                //利用Google Analytic收集用户行为数据
                GoogleEventUtils.addGoogleEventWithTag("10157", mcontext);

            }
        });


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever screen started it.
                finish();
                //利用Google Analytic收集用户行为数据
                GoogleEventUtils.addGoogleEventWithTag("10158", mcontext);
            }
        });

    }

    /**
     * Asks Firebase for the instance ID asynchronously and sends its token to the server. It is
     * called only after a successful registration.
     */
    private void pushFCMTokenToService(){

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // When the token request fails, nothing is sent.
                if (!task.isSuccessful()) {
                    return;
                }

                // Get new Instance ID token
                InstanceIdResult result = task.getResult();
                String sender_id = result.getToken();
                //将sender_id上传至服务器
                OkHttpClientUtil okHttpClientUtil = OkHttpClientUtil.getInstance();
                HashMap<String, Object> tokenParams = new HashMap<String, Object>();
                tokenParams.put("sender_id", sender_id);
                // The token goes to the server with push_type 1 under the key sender_id.
                tokenParams.put("push_type", 1);

                okHttpClientUtil.postDataAsync("Sns/saveToken", tokenParams, new OkHttpClientUtil.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws Exception {
                        // Reads the reply body; its content is not used.
                        response.body().string();
                        Log.v("!","1" );
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                    }
                });
            }
        });

    }
    //注册按钮点击事件
    private void registerButtonClickEvent() {
        //自动隐藏输入法
        KeyboardUtils.hideKeyboard(userNameET);
        // All three fields hide the keyboard, because any of them may have focus.
        KeyboardUtils.hideKeyboard(emailET);
        KeyboardUtils.hideKeyboard(passwordET);


        // The agreement check comes before any field check, so an unchecked box is reported first.
        if (!checkRadiu.isChecked()) {
            //请勾选同意条款
            CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.check_agreement_tips));
            return;
        }
        registerButton.setSelected(true);

        // The username must be 2 to 40 characters, inclusive. "a" and a 41-character name are
        // rejected, while exactly 40 characters pass.
        String userNameStr = userNameET.getText().toString();

        //检查用户名是否为空
        if (StringUtils.isEmpty(userNameStr) || userNameStr.length() > 40 ||  userNameStr.length() < 2) {
            //请填写您的用户名
            CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.register_name_tips));
            return;
        }

        String emailStr = emailET.getText().toString();

        //检查邮箱是否为空
        if (StringUtils.isEmpty(emailStr)) {
            //请填写您的E-mail
            CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.register_email_null_tips));
            return;
        }

        //检查邮箱格式是否正确
        boolean isEmail = CommonUtil.isEmail(emailStr);
        // CommonUtil.isEmail decides the format; the empty case was already handled above with its
        // own message.
        if (!isEmail) {
            //请输入正确的邮箱格式
            CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.register_email_error_tips));
            return;
        }

        String passwordStr = passwordET.getText().toString();
        // The AesEncrypt result is what gets sent as password. The plain text is used only for the
        // 6 to 40 character length check below.
        String pwdMD5 = ApiSingUtil.AesEncrypt(passwordStr); //注册密码AES加密


        //检查密码格式是否正常
        if (StringUtils.isEmpty(passwordStr) || passwordStr.length() < 6  || passwordStr.length() > 40) {
            //请输入密码
            CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.register_password_tips));
            return;
        }

        // Hides the register button and shows the spinner, so no second tap can be made until
        // stopLogin runs.
        startLogin();
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("username", userNameStr);
        paramsMap.put("email", emailStr);
        paramsMap.put("password", pwdMD5);

        // The request runs asynchronously; each outcome below calls stopLogin, because either one
        // ends the request.
        OkHttpClientUtil.getInstance().postDataAsync("Member/regist", paramsMap, new OkHttpClientUtil.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws Exception {
                String jsonStr = response.body().string();
                // The button is restored before parsing, so it comes back even if the reply is not
                // code 200.
                stopLogin();
                if (jsonStr != null) { //如果请求成功,数据不为空null
                    Gson gson = new Gson();//实例化gson类,为了后面解析json数据
                    // The TypeToken carries the generic type, so Gson builds data as a
                    // UserInfoBean rather than a generic map.
                    Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType();//要解析的数据类型样式构建
                    BaseBean result = (BaseBean) gson.fromJson(jsonStr, type);//解析json字符串
                    // Only code 200 counts as success; every other code shows the server's errMsg.
                    if (result.code == 200) { //注册成功
                        UserInfoBean userInfoBean = (UserInfoBean) result.data;

                        // Stores the user first, then posts LoginStatusChangeEvent with the same
                        // bean to subscribers.
                        UserInfoUtil.storeUserInfoMessage(userInfoBean);
                        //当前已登录
                        EventBus.getDefault().post(new LoginStatusChangeEvent(userInfoBean));
                        // The push token is uploaded only after a successful registration.
                        pushFCMTokenToService();
                        //注册成功后跳转至主页面
                        Intent intent = new Intent();
                        intent.setClass(mcontext, MainActivity.class);
                        startActivity(intent);


                    } else { //注册不成功
                        CustomToastUtil.showToast(mcontext, result.errMsg);
                    }
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                stopLogin();
                // Shows the IOException message for network failures.
                CustomToastUtil.showToast(mcontext, e.getMessage());

            }
        });
    }

    /**
     * 开始执行登录动作
     */
    private void startLogin() {
        // Starts the spinner and swaps the button for the loading container; stopLogin reverses
        // all three steps.
        loadingImageView.startAnimation(loadingAnim);
        registerButton.setVisibility(View.GONE);
        loadingImageLinearView.setVisibility(View.VISIBLE);
    }

    /**
     * 中止登录动作
     */
    private void stopLogin() {

        // runOnUiThread lets stopLogin be called from a network callback as well as from the UI
        // thread, since views may only change on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingImageView.clearAnimation();
                registerButton.setVisibility(View.VISIBLE);
                loadingImageLinearView.setVisibility(View.GONE);
            }
        });

    }



}
