package com.peldator.aliprice.Pages.Login;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import c4.x_2;
import c4.y_2;

import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Events.LoginStatusChangeEvent;
import com.peldator.aliprice.Pages.MainActivity;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.ApiSingUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.KeyboardUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.UserInfoUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.login.CodeChallengeMethod;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginConfiguration;
import com.facebook.login.LoginLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.LoginTargetApp;
import com.facebook.login.PKCEUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.AuthHandler;
import com.twitter.sdk.android.core.identity.OAuthHandler;
import com.twitter.sdk.android.core.identity.SSOAuthHandler;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.internal.scribe.DefaultScribeClient;
import com.twitter.sdk.android.core.internal.scribe.EventNamespace;
import com.twitter.sdk.android.core.internal.scribe.TwitterCoreScribeClientHolder;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiConfig;
import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import kb.h_2;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen for username and password, plus Facebook, Twitter and VK. Every successful login
 * ends in the same backend flow: post the user event, store the user info, send the FCM token, and
 * open MainActivity.
 */
public class LoginActivity extends BaseActivity {
    private Context mcontext;
    private EditText userNameET;
    private EditText passwordET;
    private ImageView loginImageView;

    private ImageView userNameClearImg;
    private CheckBox passwordEyeCheckBox;
    private TextView loginTextView;
    private View loginImageLinearView;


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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mcontext = this;
        initSubViews();
        // The dialog is created after initSubViews. This works because listeners only touch it
        // when clicked.
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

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
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Startup order here: hide the keyboard, show the spinner, log the event, then
                // send the request. stopLogin undoes the spinner when the request finishes.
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
        CallbackManager loFBCallbackManager = new CallbackManagerImpl();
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

        // The login button is enabled only when tc.a_2.e accepts both the changed text and the
        // other field's current text. Each watcher reads the other field, so editing either one
        // keeps the state consistent.
        userNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (tc.a_2.e(s)) {
                    userNameClearImg.setVisibility(View.VISIBLE);
                    if (tc.a_2.e(passwordET.getText())) {
                        loginTextView.setEnabled(true);
                    } else {
                        loginTextView.setEnabled(false);
                    }
                } else {
                    userNameClearImg.setVisibility(View.GONE);
                    loginTextView.setEnabled(false);
                }
                // LoginButtonClick reads this cached value, not the field itself.
                userNameStr = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (tc.a_2.e(s)) {
                    passwordEyeCheckBox.setVisibility(View.VISIBLE);
                    if (tc.a_2.e(userNameET.getText())) {
                        loginTextView.setEnabled(true);
                    } else {
                        loginTextView.setEnabled(false);
                    }
                } else {
                    passwordEyeCheckBox.setVisibility(View.GONE);
                    loginTextView.setEnabled(false);
                }
                // The cached password is what LoginButtonClick sends.
                passwordStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        passwordEyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
                // Changing the transformation moves the cursor, so it is put back at the end of
                // the text.
                passwordET.setSelection(passwordET.getText().length());
            }
        });

        userNameClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userNameET.getText().clear();
            }
        });
    }

    //Facebook
    private void openFacebookLoginButton() {
        // The Login offset supplies the single request code used for the log extras,
        // startActivityForResult, and both callback registrations. They must all agree, or the
        // result never reaches the callback below.
        CallbackManagerImpl.RequestCodeOffset requestCodeOffset = CallbackManagerImpl.RequestCodeOffset.Login;
        loadingDialog.show();
        // Each permission is checked before anything starts. One rejected permission aborts the
        // whole attempt with a FacebookException.
        String[] permissions = {"openid", "public_profile", "user_posts", "email"};

        LoginManager loginManager = LoginManager.a();
        List<String> list = Arrays.asList(permissions);
        if (list != null) {
            Iterator<String> iter = list.iterator();
            while (iter.hasNext()) {
                final String permission = iter.next();
                LoginManager.Companion companion = LoginManager.f;
                if (LoginManager.Companion.a(permission)) {
                    throw new FacebookException(android.support.v4.media.a_2.d(
                            "Cannot pass a publish or manage permission (", permission,
                            ") to a request for read authorization"));
                }
            }
        }
        LoginConfiguration loginConfig = new LoginConfiguration(list);

        String logTag = LoginManager.h;
        Log.w(logTag,
                "You're calling logging in Facebook with an activity supports androidx activity result APIs. Please follow our document to upgrade to new APIs to avoid overriding onActivityResult().");


        // S256 is tried first. If deriving the challenge throws, the flow falls back to PLAIN and
        // uses the verifier itself as the challenge.
        CodeChallengeMethod codeChallengeMethod = CodeChallengeMethod.S256;
        String codeChallenge;
        try {
            codeChallenge = PKCEUtil.a(loginConfig.c);
        } catch (FacebookException e) {
            codeChallengeMethod = CodeChallengeMethod.PLAIN;
            codeChallenge = loginConfig.c;
        }
        LoginBehavior loginBehavior = loginManager.a;
        Set<String> permissionSet = h_2.K(loginConfig.a);
        DefaultAudience defaultAudience = loginManager.b;
        String authType = loginManager.d;
        String applicationId = FacebookSdk.b();
        // A fresh UUID is generated for every attempt.
        String uuid = UUID.randomUUID().toString();
        Intrinsics.e("randomUUID().toString()", uuid);

        LoginTargetApp targetApp = loginManager.e;
        String nonce = loginConfig.b;
        String codeVerifier = loginConfig.c;

        LoginClient.Request request = new LoginClient.Request(loginBehavior, permissionSet, defaultAudience, authType,
                applicationId, uuid, targetApp, nonce, codeVerifier, codeChallenge, codeChallengeMethod);
        Date date = AccessToken.m;
        request.g = AccessToken.Companion.c();
        request.k = null;
        request.l = false;
        request.n = false;
        request.o = false;

        // Logging runs under the crash shield, so a failure there never stops the login. A
        // JSONException only drops the "6_extras" entry, and the start event is still logged.
        LoginLogger loginLogger = LoginManager.LoginLoggerHolder.a.a(this);
        if (loginLogger != null) {
            String eventName = request.n ? "foa_mobile_login_start" : "fb_mobile_login_start";
            if (!CrashShieldHandler.b(loginLogger)) {
                try {
                    ScheduledExecutorService scheduledExecutorService = LoginLogger.d;
                    Bundle bundle = LoginLogger.Companion.a(request.f);
                    try {
                        JSONObject extrasJson = new JSONObject();
                        extrasJson.put("login_behavior", request.b.toString());
                        extrasJson.put("request_code", requestCodeOffset.f());
                        extrasJson.put("permissions", TextUtils.join(",", request.c));
                        extrasJson.put("default_audience", request.d.toString());
                        extrasJson.put("isReauthorize", request.g);
                        if (loginLogger.c != null) {
                            extrasJson.put("facebookVersion", loginLogger.c);
                        }
                        LoginTargetApp requestTargetApp = request.m;
                        if (requestTargetApp != null) {
                            extrasJson.put("target_app", requestTargetApp.toString());
                        }
                        bundle.putString("6_extras", extrasJson.toString());
                    } catch (JSONException e) {
                    }
                    loginLogger.b.a(bundle, eventName);
                } catch (Throwable throwable) {
                    CrashShieldHandler.a(loginLogger, throwable);
                }
            }
        }
        CallbackManagerImpl.Companion callbacksLock = CallbackManagerImpl.b;
        int requestCode = requestCodeOffset.f();
        y_2 startCallback = new y_2(loginManager);
        // The start callback is registered only if none exists for this request code. The first
        // registration for that code stays in place.
        synchronized (callbacksLock) {
            if (!CallbackManagerImpl.c.containsKey(Integer.valueOf(requestCode))) {
                CallbackManagerImpl.c.put(Integer.valueOf(requestCode), startCallback);
            }
        }
        Intent intent = new Intent();
        intent.setClass(FacebookSdk.a(), FacebookActivity.class);
        intent.setAction(request.b.toString());
        Bundle bundle2 = new Bundle();
        bundle2.putParcelable("request", request);
        intent.putExtra("com.facebook.LoginFragment:Request", bundle2);
        boolean started = false;
        // The activity is started only if it resolves. If it does not resolve, or starting it
        // throws ActivityNotFoundException, the failure is reported as ERROR and then thrown.
        if (FacebookSdk.a().getPackageManager().resolveActivity(intent, 0) != null) {
            try {
                startActivityForResult(intent, requestCodeOffset.f());
                started = true;
            } catch (ActivityNotFoundException e) {
            }
        }
        if (!started) {
            FacebookException exception = new FacebookException(
                    "Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
            LoginManager.b(this, LoginClient.Result.Code.ERROR, null, exception, false, request);
            throw exception;
        }

        // The result callback is registered on this activity's fbCallbackManager, which
        // onActivityResult feeds.
        LoginManager loginManager2 = LoginManager.a();
        CallbackManager callbackManager = this.fbCallbackManager;
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loadingDialog.dismiss();
                // Only the access token string is sent to the backend's "OAuth/fb" endpoint.
                String token = loginResult.a.f;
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
        // fbCallbackManager is always a CallbackManagerImpl created in initSubViews, so this throw
        // only fires if that assignment changes.
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        CallbackManagerImpl callbackManagerImpl = (CallbackManagerImpl) callbackManager;
        int fbRequestCode = requestCodeOffset.f();
        x_2 registeredCallback = new x_2(loginManager2, callback);
        callbackManagerImpl.getClass();

        // put replaces any earlier callback for the same code, so repeated taps leave exactly one
        // result callback.
        callbackManagerImpl.a.put(fbRequestCode, registeredCallback);
    }

    //Twitter登录
    private void openTwitterLoginButton() {
        loadingDialog.show();
        TwitterAuthClient twitterClient = this.twitterClient;
        Callback<TwitterSession> callback = new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                loadingDialog.dismiss();
                TwitterSession obj = result.a;
                String token = obj.a.c;
                String secret = obj.a.d;

                HashMap<String, Object> params = new HashMap<>();
                params.put("accessToken", token);
                // The "OAuth/twitter" call sends both the token and the secret.
                params.put("accessTokenSecret", secret);
                ThirdLoginButtonClick(params, "OAuth/twitter");

            }

            @Override
            public void failure(TwitterException exception) {
                loadingDialog.dismiss();
                CustomToastUtil.showToast(mcontext, exception.getMessage());
                Log.v("1", "1");
            }
        };
        twitterClient.getClass();

        // If the activity is finishing, nothing is started and no callback is invoked.
        if (isFinishing()) {
            Twitter.b().b("Cannot authorize, activity is finishing.", null);
        } else {
            DefaultScribeClient scribeClient = TwitterCoreScribeClientHolder.a;
            if (scribeClient != null) {
                scribeClient.b(new EventNamespace("android", "login", "", "", "", "impression"));
            }
            SessionManager<TwitterSession> sessionManager = twitterClient.b;
            TwitterAuthClient.CallbackWrapper callbackWrapper = new TwitterAuthClient.CallbackWrapper(sessionManager, callback);
            PackageManager packageManager = getPackageManager();
            boolean authorized = false;
            // SSO needs an installed Twitter app (release or beta) with the expected signature
            if (SSOAuthHandler.b(packageManager, "com.twitter.android",
                    "3082025d308201c6a00302010202044bd76cce300d06092a864886f70d01010505003073310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e6420526563686973301e170d3130303432373233303133345a170d3438303832353233303133345a3073310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e642052656368697330819f300d06092a864886f70d010101050003818d003081890281810086233c2e51c62232d49cc932e470713d63a6a1106b38f9e442e01bc79ca4f95c72b2cb3f1369ef7dea6036bff7c4b2828cb3787e7657ad83986751ced5b131fcc6f413efb7334e32ed9787f9e9a249ae108fa66009ac7a7932c25d37e1e07d4f9f66aa494c270dbac87d261c9668d321c2fba4ef2800e46671a597ff2eac5d7f0203010001300d06092a864886f70d0101050500038181003e1f01cb6ea8be8d2cecef5cd2a64c97ba8728aa5f08f8275d00508d64d139b6a72c5716b40a040df0eeeda04de9361107e123ee8d3dc05e70c8a355f46dbadf1235443b0b214c57211afd4edd147451c443d49498d2a7ff27e45a99c39b9e47429a1dae843ba233bf8ca81296dbe1dc5c5434514d995b0279246809392a219b")
                    || SSOAuthHandler.b(packageManager, "com.twitter.android.beta",
                    "308203523082023aa00302010202044fd0006b300d06092a864886f70d0101050500306b310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f3110300e060355040a130754776974746572310f300d060355040b13064d6f62696c65311430120603550403130b4a6f6e617468616e204c65301e170d3132303630373031313431395a170d3339313032343031313431395a306b310b3009060355040613025553310b3009060355040813024341311630140603550407130d53616e204672616e636973636f3110300e060355040a130754776974746572310f300d060355040b13064d6f62696c65311430120603550403130b4a6f6e617468616e204c6530820122300d06092a864886f70d01010105000382010f003082010a028201010089e6cbdfed4288a9c0a215d33d4fa978a5bdd20be426ef4b497d358a9fd1c6efec9684f059f6955e60e5fda1b5910bb2d097e7421a78f9c81e95cd8ef3bf50add7f8d9f073c0478736a6c7fd38c5871559783a76420d37f3f874f2114ec02532e85587791d24037485b1b95ec8cbc75b52042867988b51c7c3589d5b5972fd20a2e8a7c9ced986873f5008a418b2921daa7cfb78afc174eecdb8a79dc0961bea9740d09c4656ac9b8c86263a788e35af1d4a3f86ce053a1aefb5369def91614a390219f896f378712376baa05934a341798950e229f4f735b86004952b259f23cc9fc3b8c1bc8171984884dc92940e91f2e9a78a84a78f0c2946b7e37bbf3b9b0203010001300d06092a864886f70d010105050003820101001cf15250365e66cc87bb5054de1661266cf87907841016b20dfa1f9f59842020cbc33f9b4d41717db0428d11696a0bade6a4950a48cc4fa8ae56c850647379a5c2d977436b644162c453dd36b7745ccb9ff0b5fc070125024de73dab6dcda5c69372e978a49865f569927199ed0f61d7cbee1839079a7da2e83f8c90f7421a8c81b3f17f1cc05d52aedac9acd6e092ffd9ad572960e779a5b91a78e1aeb2b3c7b24464bd223c745e40abd74fc586310809520d183443fcca3c6ade3be458afedbd3325df9c0e552636e35bb55b240eb8c0ba3973c4fb81213f22363be2d70e85014650c2f4fc679747a7ec31ea7b08da7dd9b9ba279a7fbbc1bd440fbe831bf4")) {
                Twitter.b().a("Twitter", "Using SSO", null);

                f1.g_2 authState = twitterClient.a;
                TwitterAuthConfig authConfig = twitterClient.c;
                authorized = authState.a(this, new SSOAuthHandler(Objects.requireNonNull(authConfig), callbackWrapper));
            }
            // OAuth is used when neither signed Twitter app is installed, or when the SSO
            // authorize call returns false.
            if (!authorized) {
                Twitter.b().a("Twitter", "Using OAuth", null);
                f1.g_2 authState = twitterClient.a;
                TwitterAuthConfig authConfig = twitterClient.c;
                authConfig.getClass();
                // If both SSO and OAuth fail to start, the failure callback runs. That callback
                // dismisses the dialog and shows the message.
                if (!authState.a(this, new OAuthHandler(authConfig, callbackWrapper))) {
                    callbackWrapper.failure(new TwitterAuthException("Authorize failed."));
                }
            }
        }

    }

    private void vkLoginButton() {
        loadingDialog.show();
        // VKScope.FRIENDS appears twice. The HashSet built below removes the duplicate, so 21
        // listed entries become 20 scopes.
        List<VKScope> scopes = Arrays.asList(VKScope.FRIENDS, VKScope.NOTIFY, VKScope.FRIENDS, VKScope.PHOTOS, VKScope.AUDIO,
                VKScope.VIDEO, VKScope.STORIES, VKScope.PAGES, VKScope.STATUS, VKScope.NOTES, VKScope.MESSAGES,
                VKScope.WALL, VKScope.ADS, VKScope.OFFLINE, VKScope.DOCS, VKScope.GROUPS, VKScope.NOTIFICATIONS,
                VKScope.STATS, VKScope.EMAIL, VKScope.MARKET, VKScope.PHONE);

        VKApiConfig config = VK.a;
        int appId = k5.a_2.i(this);
        // An app id of 0 stops the login with an exception before any activity starts.
        if (appId == 0) {
            throw new IllegalStateException("AppId is empty! Find out how to get your appId at https://vk.com/dev/access_token");
        }

        Set<VKScope> set = new HashSet<VKScope>(scopes);
        boolean vkAppInstalled = false;
        try {
            // Any Throwable here, including the not-found case, is treated as the VK app being
            // absent.
            getPackageManager().getPackageInfo("com.vkontakte.android", 1);
            vkAppInstalled = true;
        } catch (Throwable ignored) {
        }
        if (vkAppInstalled) {
            PackageManager packageManager = getPackageManager();
            boolean canHandleAuth = false;
            if (packageManager != null) {
                // 65536 is PackageManager.MATCH_DEFAULT_ONLY. The app route is used only if an
                // activity answers SDK_AUTH.
                List queryIntentActivities = packageManager.queryIntentActivities(
                        new Intent("com.vkontakte.android.action.SDK_AUTH"), 65536);
                if (queryIntentActivities != null) {
                    if (!queryIntentActivities.isEmpty()) {
                        canHandleAuth = true;
                    }
                }
            }
            if (canHandleAuth) {
                Intent intent = new Intent("com.vkontakte.android.action.SDK_AUTH", null);
                intent.setPackage("com.vkontakte.android");
                Bundle authBundle = new Bundle();
                authBundle.putInt("client_id", appId);
                authBundle.putBoolean("revoke", true);
                // The app route gets the scopes as one comma-joined string. The web view route
                // below gets them as a list of enum names.
                authBundle.putString("scope", h_2.D(set, ",", null, null, 62));
                intent.putExtras(authBundle);
                // 282 must match the request code that onActivityResult checks for VK.
                startActivityForResult(intent, 282);
                return;
            }
        }
        Intent intent2 = new Intent(this, VKWebViewAuthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("vk_app_id", appId);
        ArrayList<String> scopeNames = new ArrayList<String>(kb.d_2.z(set));
        Iterator it = set.iterator();
        while (it.hasNext()) {
            scopeNames.add(((VKScope) it.next()).name());
        }
        bundle.putStringArrayList("vk_app_scope", new ArrayList<String>(scopeNames));
        intent2.putExtra("vk_auth_params", bundle);
        // The web view route is the fallback whenever the VK app is missing or cannot handle
        // SDK_AUTH.
        startActivityForResult(intent2, 282);
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to the Facebook callback manager first. VK then gets request code 282,
        // and Twitter is consulted only when VK did not claim the result (lResult still false).
        // Keep this order, or the Twitter handler could consume a VK result.
        fbCallbackManager.onActivityResult(requestCode, resultCode, intent);

        VKAuthCallback loCallback = new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                String str = token.b;
                HashMap<String, Object> params = new HashMap<>();
                params.put("accessToken", str);
                ThirdLoginButtonClick(params, "OAuth/vk");

            }

            @Override
            public void onLoginFailed(int errCode) {
                loadingDialog.dismiss();
                Log.e(TAG, "VK登陆,失败:$errorCode");

            }
        };
        boolean lResult = false;
        VKApiConfig config = VK.a;

        if (config == null) {
            Intrinsics.m("config");
            throw null;
        }


        Context context = config.a;
        Intrinsics.g("context", context);
        // Only request code 282 with a non-null intent is treated as a VK result. lResult becomes
        // true on the failure path too, so a failed VK login never reaches the Twitter handler.
        if (!(requestCode != 282 || intent == null)) {
            h8.b_2 vkResult = null;
            HashMap<String, String> params = null;
            // Two result shapes are accepted: one "extra-token-data" string, or the token fields
            // spread as individual extras. With neither, params stays null and the login counts as
            // failed.
            if (intent.hasExtra("extra-token-data")) {
                String raw_params = intent.getStringExtra("extra-token-data");
                params = k5.a_2.g(raw_params);
            } else if (intent.getExtras() != null) {
                params = new HashMap<String, String>();
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    Intrinsics.l();
                    throw null;
                }
                for (String key : bundle.keySet()) {
                    Intrinsics.b("key", key);
                    Bundle bundle2 = intent.getExtras();
                    if (bundle2 == null) {
                        Intrinsics.l();
                        throw null;
                    }
                    params.put(key, bundle2.get(key).toString());
                }
            }
            // An "error" key in the result means no token is built. vkResult stays null and the
            // code ends in onLoginFailed(1).
            if (params != null && params.get("error") == null) {
                vkResult = new h8.b_2(new VKAccessToken(params));
            }
            // -1 is Activity.RESULT_OK. A cancelled or failed activity always ends in
            // onLoginFailed, even if token data was returned.
            if (resultCode == -1 && vkResult != null && vkResult.a == 0) {
                VKAccessToken vkToken = (VKAccessToken) vkResult.b;

                if (vkToken != null) {
                    // All token fields are written as strings. https_required becomes "1" or "0",
                    // and user_id is stored as null when the token has none.
                    SharedPreferences shared = k5.a_2.m(context);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("access_token", vkToken.b);
                    hashMap.put("secret", vkToken.c);

                    hashMap.put("https_required", vkToken.h ? "1" : "0");
                    hashMap.put("created", String.valueOf(vkToken.d));
                    hashMap.put("expires_in", String.valueOf(vkToken.i));
                    Integer userId = vkToken.a;
                    hashMap.put("user_id", userId != null ? String.valueOf(userId) : null);
                    hashMap.put("email", vkToken.e);
                    hashMap.put("phone", vkToken.f);
                    hashMap.put("phone_access_key", vkToken.g);
                    SharedPreferences.Editor edit = shared.edit();
                    for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                        edit.putString(entry.getKey(), entry.getValue());
                    }
                    edit.apply();

                    VKApiManager apiManager = VK.b;
                    if (apiManager == null) {
                        Intrinsics.m("apiManager");
                        throw null;
                    }
                    h8.b_2 vkResult1 = vkResult;
                    VKAccessToken vkToken1 = (VKAccessToken) vkResult1.b;

                    // The API manager is given the new token before onLogin runs, so the backend
                    // call that onLogin starts happens after the SDK side holds the session.
                    apiManager.a(vkToken1.b, vkToken1.c);


                    loCallback.onLogin((VKAccessToken) vkResult1.b);


                } else {
                    Intrinsics.l();
                    throw null;
                }
            } else {
                loCallback.onLoginFailed(1);
            }
            lResult = true;
        }
        if (lResult && VK.b()) {
            ua.a_2 command = new ua.a_2();
            oa.p_2.d.submit(new oa.a_2(command, null));

        }

        if (!lResult) {
            TwitterAuthClient twitterClient = this.twitterClient;
            twitterClient.getClass();

            String logTag = "Twitter";
            Twitter.b().a(logTag, "onActivityResult called with " + requestCode + " " + resultCode, null);
            // Twitter results are handled only while an authorize request is pending. If none is
            // pending, the result is just logged and ignored.
            if (((AtomicReference) twitterClient.a.b).get() == null) {
                Twitter.b().b("Authorize not in progress", null);
            } else {
                AuthHandler pendingAuth = (AuthHandler) ((AtomicReference) twitterClient.a.b).get();
                if (pendingAuth != null) {
                    // The pending handler is used only when its request code matches. A mismatched
                    // code leaves it pending and lResult false.
                    if (pendingAuth.a == requestCode) {
                        Callback<TwitterSession> callback = pendingAuth.c;
                        if (callback != null) {
                            if (resultCode == -1) {
                                String token = intent.getStringExtra("tk");
                                String secret = intent.getStringExtra("ts");
                                String screenName = intent.getStringExtra("screen_name");
                                // A missing user_id extra becomes 0. token, secret and screenName
                                // may be null if the extras are absent.
                                long longExtra = intent.getLongExtra("user_id", 0L);
                                callback.success(new Result<>(
                                        new TwitterSession(longExtra, new TwitterAuthToken(token, secret), screenName)));
                            } else {
                                // A null intent is handled on the failure path and gives a generic
                                // "Authorize failed." exception.
                                callback.failure(intent != null && intent.hasExtra("auth_error")
                                        ? (TwitterAuthException) intent.getSerializableExtra("auth_error")
                                        : new TwitterAuthException("Authorize failed."));
                            }
                        }
                        lResult = true;
                    }
                    // Clearing the pending handler after a matching result lets a new Twitter
                    // login start.
                    if (lResult) {
                        ((AtomicReference) twitterClient.a.b).set(null);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    private void LoginButtonClick() {
        // The password goes through ApiSingUtil.AesEncrypt, and only the result is put in the
        // request.
        String encryptPassword = ApiSingUtil.AesEncrypt(passwordStr);
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", userNameStr);
        params.put("password", encryptPassword);
        OkHttpClientUtil.getInstance().postDataAsync("Member/login", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String data = response.h.m();
                // The spinner is reset before the body is parsed, whatever the result code.
                stopLogin();
                if (data != null) {
                    BaseBean b = new Gson().fromJson(data, new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType());
                    // Only code 200 counts as a login. Any other code shows the server's errMsg.
                    if (b.code == 200) {
                        UserInfoBean userInfo = (UserInfoBean) b.data;
                        // Subscribers receive the user info directly from the event. It is then
                        // stored and the push token is sent before MainActivity opens.
                        EventBus.b().e(new LoginStatusChangeEvent(userInfo));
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

    private void ThirdLoginButtonClick(Map<String, Object> params, String URL) {
        OkHttpClientUtil.getInstance().postDataAsync(URL, params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String data = response.h.m();
                // The social logins never call startLogin, so stopLogin only restores the already
                // visible login button here.
                stopLogin();
                if (data != null) {
                    BaseBean b = new Gson().fromJson(data, new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType());
                    if (b.code == 200) {
                        UserInfoBean userInfo = (UserInfoBean) b.data;
                        EventBus.b().e(new LoginStatusChangeEvent(userInfo));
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

    private void pushFCMTokenToService() {
        FirebaseInstanceId.a().b().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // The token is sent only when the task succeeds. Failures, and errors from the
                // save call, are ignored.
                if (task.m()) {
                    String FcmToken = task.i().a();
                    OkHttpClientUtil okHttp = OkHttpClientUtil.getInstance();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("sender_id", FcmToken);
                    params.put("push_type", 1);
                    okHttp.postDataAsync("Sns/saveToken", params, new OkHttpClientUtil.MyNetCall() {
                        @Override
                        public void success(Call call, Response response) throws Exception {
                            response.h.m();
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
     * This runs directly from the click handler, which is already on the UI thread.
     */
    private void startLogin() {
        loginImageView.startAnimation(loginAnim);
        loginTextView.setVisibility(View.GONE);
        loginImageLinearView.setVisibility(View.VISIBLE);
    }

    private void stopLogin() {

        // Network callbacks call this, so the view changes are posted to the UI thread.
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
