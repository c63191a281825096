/*
 * Drives a login screen that signs a user in with a typed username and password or through
 * Twitter, Facebook or VK, and in each case posts the credentials or provider token to the app's
 * server. Text watchers enable the login button only while both fields hold text, and copy the
 * field contents into userNameStr and passwordStr, which LoginButtonClick reads later. Each social
 * sign-in is started by a click handler. Its result comes back either to a provider callback or
 * through onActivityResult, which passes the returned intent to Facebook, then VK, then Twitter.
 * Every path ends in a server call. When that reply's code is 200, the user is broadcast on
 * EventBus, stored through UserInfoUtil, the Firebase messaging token is uploaded, and
 * MainActivity is opened.
 */
package com.peldator.aliprice.Pages.Login;

import android.annotation.SuppressLint;
import com.peldator.aliprice.Pages.MainActivity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Events.LoginStatusChangeEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.ApiSingUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.KeyboardUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.UserInfoUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.apache.commons.lang3.StringUtils;

/**
 * Keeps all of its state in fields set up once by initSubViews during onCreate. The click
 * handlers, the SDK callbacks and onActivityResult all read these fields afterwards.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Points at this activity itself. It is used as the Context for resources, dialogs, toasts,
     * intents and analytics calls.
     */
    private Context mcontext;
    private EditText userNameET;
    private EditText passwordET;
    private ImageView loginImageView;

    private ImageView userNameClearImg;
    private CheckBox passwordEyeCheckBox;
    private TextView loginTextView;
    private View loginImageLinearView;


    /**
     * Copies of the two fields' text, written on every edit by the text watchers. They stay null
     * until the first edit, and are sent as typed by LoginButtonClick.
     */
    private String userNameStr;
    private String passwordStr;
    private LoadingDialog loadingDialog;

    //动画
    private Animation loginAnim;

    private static final String TAG = "LoginActivity";


    //switchTwitter
    private TwitterAuthClient twitterClient;

    //switchFaceBook
    private CallbackManager fbCallbackManager;

    /**
     * setContentView must come before initSubViews, because every findViewById there needs the
     * inflated layout. mcontext must be set first as well, since initSubViews reads resources
     * through it. The loading dialog is built last, because it is only used from click handlers
     * and callbacks that run after creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mcontext = this;
        initSubViews();
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view, wires all the click, text and check listeners, and creates the Twitter
     * client and the Facebook callback manager. onActivityResult later depends on both of those
     * objects existing.
     */
    private void initSubViews() {
        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(mcontext.getResources().getText(R.string.login));
        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //登录加载圈
        loginAnim = AnimationUtils.loadAnimation(mcontext, R.anim.loading);
        //登入按钮
        loginTextView = findViewById(R.id.login_tv_login);
        // Hides the keyboard for both fields, swaps the button for the spinner, logs the analytics
        // tag, and only then sends the request. The reply path undoes the spinner through
        // stopLogin.
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(userNameET);
                KeyboardUtils.hideKeyboard(passwordET);
                startLogin();
                GoogleEventUtils.addGoogleEventWithTag("10151",mcontext);
                LoginButtonClick();
            }
        });


        loginImageView = findViewById(R.id.login_iv_loading);
        loginImageLinearView = findViewById(R.id.login_ll_loading);
        //注册
        Button signUpButton = findViewById(R.id.signUpButton);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10152", mcontext);
                Intent intent = new Intent(getApplication(), SignUpActivity.class);
                mcontext.startActivity(intent);
            }
        });
        TextView forgotPasswordTextView = findViewById(R.id.forgotPasswordTextView);
        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10153",mcontext);
                Intent intent = new Intent(getApplication(), ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        //初始化Twitter
        TwitterAuthClient twitterClient = new TwitterAuthClient();
        // Kept in a field so that onActivityResult can forward results to the same client that
        // started the authorization.
        this.twitterClient = twitterClient;
        View lTwitterLoginButton = findViewById(R.id.twitterLoginButtonView);
        lTwitterLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTwitterLoginButton();
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1017, "login_by_Twitter",mcontext);
            }
        });
        //初始化Facebook
        View faceBookLoginButtonView = findViewById(R.id.faceBookLoginButtonView);
        // One manager is created per activity and shared by openFacebookLoginButton, which
        // registers the callback on it, and onActivityResult, which feeds it every returned
        // intent.
        CallbackManager loFBCallbackManager = CallbackManager.Factory.create();
        this.fbCallbackManager = loFBCallbackManager;
        faceBookLoginButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFacebookLoginButton();
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1017, "login_by_Facebook",mcontext);
            }
        });
        //Vk
        View vkButtonView = findViewById(R.id.vkLoginButtonView);
        vkButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vkLoginButton();
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1017, "login_by_VK",mcontext);
            }
        });
        //用户名
        userNameET = findViewById(R.id.login_et_username);
        //密码
        passwordET = findViewById(R.id.login_et_password);
        //用户名清除
        userNameClearImg = findViewById(R.id.login_iv_delete);
        //密码显示
        passwordEyeCheckBox = findViewById(R.id.login_cb_eye);

        // The login button is enabled only when both the changed text and the other field's current
        // text are non-empty. Each watcher reads the other field, so editing either one keeps the
        // state consistent.
        userNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the clear icon whenever the username has text. The button is enabled only
                // if the password also has text; for example, typing "a" with an empty password
                // leaves it disabled.
                if (StringUtils.isNotEmpty(s)) {
                    userNameClearImg.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(passwordET.getText())) {
                        loginTextView.setEnabled(true);
                    } else {
                        loginTextView.setEnabled(false);
                    }
                } else {
                    userNameClearImg.setVisibility(View.GONE);
                    loginTextView.setEnabled(false);
                }
                // Records the text on every change, including "" after the field is cleared, so
                // userNameStr always mirrors the field once edited.
                userNameStr = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Mirrors the username watcher: the eye toggle shows only while the password has text, and
        // the button needs both fields non-empty.
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtils.isNotEmpty(s)) {
                    passwordEyeCheckBox.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotEmpty(userNameET.getText())) {
                        loginTextView.setEnabled(true);
                    } else {
                        loginTextView.setEnabled(false);
                    }
                } else {
                    passwordEyeCheckBox.setVisibility(View.GONE);
                    loginTextView.setEnabled(false);
                }
                passwordStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Checked shows the password as plain text; unchecked masks it again.
        passwordEyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                passwordET.setSelection(passwordET.getText().length());
            }
        });

        // Clearing the text fires the username watcher with an empty string. That hides this icon,
        // disables the login button and sets userNameStr to "".
        userNameClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userNameET.getText().clear();
            }
        });
    }

    //Facebook
    private void openFacebookLoginButton() {
        // The dialog stays up until one of the three callbacks dismisses it. The permissions array
        // lists the read permissions requested from Facebook.
        loadingDialog.show();
        String[] permissions = {"openid", "public_profile", "user_posts", "email"};

        CallbackManager callbackManager = this.fbCallbackManager;
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loadingDialog.dismiss();
                // Only the access token string is forwarded. The server exchanges it at "OAuth/fb"
                // through the shared third-party login request.
                String token = loginResult.getAccessToken().getToken();
                HashMap<String, Object> params = new HashMap<>();
                params.put("accessToken", token);
                ThirdLoginButtonClick(params, "OAuth/fb");
            }

            @Override
            public void onCancel() {
                loadingDialog.dismiss();
                Log.v("1", "1");
            }

            @Override
            public void onError(FacebookException exception) {
                loadingDialog.dismiss();
                CustomToastUtil.showToast(mcontext, "The server is temporarily busy, please try again.");
            }
        };
        // Registered before the sign-in starts; registering again replaces the earlier callback, so
        // repeated taps leave exactly one result callback.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(permissions));
    }

    //Twitter登录
    private void openTwitterLoginButton() {
        // Uses the client stored by initSubViews. The outcome reaches the callback only after
        // onActivityResult forwards the result to that same client.
        loadingDialog.show();
        TwitterAuthClient twitterClient = this.twitterClient;
        Callback<TwitterSession> callback = new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                loadingDialog.dismiss();
                TwitterSession obj = result.data;
                // Twitter sessions carry both a token and a secret, and both are sent to
                // "OAuth/twitter".
                String token = obj.getAuthToken().token;
                String secret = obj.getAuthToken().secret;

                HashMap<String, Object> params = new HashMap<>();
                params.put("accessToken", token);
                params.put("accessTokenSecret", secret);
                ThirdLoginButtonClick(params, "OAuth/twitter");

            }

            @Override
            public void failure(TwitterException exception) {
                loadingDialog.dismiss();
                // The failure shows the SDK's exception message as it is and does not retry.
                CustomToastUtil.showToast(mcontext, exception.getMessage());
                Log.v("1", "1");
            }
        };
        twitterClient.authorize(this, callback);
    }

    /**
     * Starts VK sign-in and leaves the loading dialog showing. Unlike Facebook and Twitter, no
     * callback is passed here; the result is handled in onActivityResult through
     * VK.onActivityResult.
     */
    private void vkLoginButton() {
        loadingDialog.show();
        List<VKScope> scopes = Arrays.asList(VKScope.FRIENDS, VKScope.NOTIFY, VKScope.FRIENDS, VKScope.PHOTOS, VKScope.AUDIO,
                VKScope.VIDEO, VKScope.STORIES, VKScope.PAGES, VKScope.STATUS, VKScope.NOTES, VKScope.MESSAGES,
                VKScope.WALL, VKScope.ADS, VKScope.OFFLINE, VKScope.DOCS, VKScope.GROUPS, VKScope.NOTIFICATIONS,
                VKScope.STATS, VKScope.EMAIL, VKScope.MARKET, VKScope.PHONE);

        // Converting to a HashSet drops the repeated entries in the list, so each scope is
        // requested once.
        Set<VKScope> set = new HashSet<VKScope>(scopes);
        VK.login(this, set);
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is handed to Facebook first, whatever its request code. Facebook's callback
        // manager ignores codes it does not own.
        fbCallbackManager.onActivityResult(requestCode, resultCode, intent);

        VKAuthCallback loCallback = new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                // This checks that the dialog exists and is showing before dismissing it, because
                // this callback is built on every activity result, not only after vkLoginButton.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                String str = token.getAccessToken();
                HashMap<String, Object> params = new HashMap<>();
                params.put("accessToken", str);
                // The VK access token goes to "OAuth/vk" through the same server request as the
                // other providers.
                ThirdLoginButtonClick(params, "OAuth/vk");

            }

            @Override
            public void onLoginFailed(int errCode) {
                loadingDialog.dismiss();
                Log.e(TAG, "VK登陆,失败:$errorCode");

            }
        };
        // VK claims request code 282 (lResult true, on the failure path too), so a VK result never
        // reaches the Twitter handler.
        boolean lResult = VK.onActivityResult(requestCode, resultCode, intent, loCallback);

        // Twitter receives the result only when VK did not handle it. This gives the dispatch
        // order Facebook, VK, then Twitter.
        if (!lResult) {
            twitterClient.onActivityResult(requestCode, resultCode, intent);
        }
        // The base class is called last, after all three SDKs have seen the result.
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Sends the typed credentials to "Member/login". It relies on the text watchers having filled
     * userNameStr and passwordStr; the button that calls it is enabled only when both fields are
     * non-empty.
     */
    private void LoginButtonClick() {
        // The password passes through ApiSingUtil.AesEncrypt before it goes into the request; the
        // username is sent as typed.
        String encryptPassword = ApiSingUtil.AesEncrypt(passwordStr);
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", userNameStr);
        params.put("password", encryptPassword);
        OkHttpClientUtil.getInstance().postDataAsync("Member/login", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                // The body can be read only once, so it is read into a string before the spinner
                // is restored and the reply parsed.
                String data = response.body().string();
                stopLogin();
                if (data != null) {
                    // The reply is parsed as a BaseBean wrapping a UserInfoBean. Only code 200
                    // counts as success; any other code shows the server's errMsg as a toast.
                    BaseBean b = new Gson().fromJson(data, new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType());
                    if (b.code == 200) {
                        UserInfoBean userInfo = (UserInfoBean) b.data;
                        // The order on success is: broadcast the login change, store the user,
                        // upload the messaging token, and open MainActivity. This activity stays
                        // open.
                        EventBus.getDefault().post(new LoginStatusChangeEvent(userInfo));
                        UserInfoUtil.storeUserInfoMessage(userInfo);
                        pushFCMTokenToService();
                        Intent intent = new Intent(mcontext, MainActivity.class);
                        startActivity(intent);
                    } else {
                        CustomToastUtil.showToast(mcontext, b.errMsg);
                    }
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                stopLogin();
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });
    }

    /**
     * Shared by all three providers. The caller supplies the endpoint path and the token
     * parameters, and the reply handling is the same as for password login. It calls stopLogin
     * even though social sign-in never called startLogin; stopLogin only makes the login button
     * visible again and hides the spinner.
     */
    private void ThirdLoginButtonClick(Map<String, Object> params, String URL) {
        OkHttpClientUtil.getInstance().postDataAsync(URL, params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String data = response.body().string();
                // The spinner is restored before parsing, so it is restored whether the reply
                // succeeds, fails to parse or carries an error code.
                stopLogin();
                if (data != null) {
                    BaseBean b = new Gson().fromJson(data, new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType());
                    if (b.code == 200) {
                        UserInfoBean userInfo = (UserInfoBean) b.data;
                        EventBus.getDefault().post(new LoginStatusChangeEvent(userInfo));
                        UserInfoUtil.storeUserInfoMessage(userInfo);
                        pushFCMTokenToService();
                        Intent intent = new Intent(mcontext, MainActivity.class);
                        startActivity(intent);
                    } else {
                        CustomToastUtil.showToast(mcontext, b.errMsg);
                    }
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                stopLogin();
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });
    }

    /**
     * Runs after each successful login. It fetches the Firebase instance ID token asynchronously
     * and posts it to "Sns/saveToken" with push_type 1. If the token task fails, nothing is sent,
     * and a failed upload is silently ignored.
     */
    private void pushFCMTokenToService() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    // The token is sent under the "sender_id" key.
                    String FcmToken = task.getResult().getToken();
                    OkHttpClientUtil okHttp = OkHttpClientUtil.getInstance();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("sender_id", FcmToken);
                    params.put("push_type", 1);
                    okHttp.postDataAsync("Sns/saveToken", params, new OkHttpClientUtil.MyNetCall() {
                        @Override
                        public void success(Call call, Response response) throws Exception {
                            // Reads the body so the response is fully consumed. The content is not
                            // checked.
                            response.body().string();
                            Log.v("!", "1");
                        }

                        @Override
                        public void failed(Call call, IOException exception) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Hides the text button and shows the spinning image in its place, so the button cannot be
     * tapped again until stopLogin restores it.
     */
    private void startLogin() {
        loginImageView.startAnimation(loginAnim);
        loginTextView.setVisibility(View.GONE);
        loginImageLinearView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the text button and stops the spinner. It can be called more than once without
     * harm.
     */
    private void stopLogin() {

        // Posts the view changes to the UI thread, so they run there whichever thread invokes the
        // network callbacks that call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginImageView.clearAnimation();
                loginTextView.setVisibility(View.VISIBLE);
                loginImageLinearView.setVisibility(View.GONE);
            }
        });

    }


}
