/*
 * Runs the profile and settings screen: a user header, language, currency, cache size and version
 * rows, each opening another screen or action through one click dispatcher. Login state is read
 * from UserInfoUtil. It is refreshed by activity-result callbacks and by LoginStatusChangeEvent on
 * the EventBus. On each resume, a notification URL from the starting intent is handed to
 * SearchManagerView. One second later the clipboard is checked for shared product text, which
 * opens a price-history popup. The popup's button event shows the loading dialog, and the
 * CopyLinkUrlEvent tagged "PersonalActivity" dismisses it and opens product detail or shows the
 * error.
 */
package com.peldator.aliprice.Pages.Personal;

import android.content.Context;
import com.peldator.aliprice.Pages.Detail.ProductDetailActivity;
import com.peldator.aliprice.Base.NoNavigationWebActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Config.LanguageEnum;
import com.peldator.aliprice.Config.SPKeys;
import com.peldator.aliprice.Events.CopyLinkButtonSelectEvent;
import com.peldator.aliprice.Events.CopyLinkUrlEvent;
import com.peldator.aliprice.Events.LoginStatusChangeEvent;
import com.peldator.aliprice.Pages.Login.LoginActivity;
import com.peldator.aliprice.Pages.Setting.SettingActivity;
import com.peldator.aliprice.PopView.PriceHistoryPopView;
import com.peldator.aliprice.R;
import com.peldator.aliprice.http.ApiClient;
import com.peldator.aliprice.Tools.SearchManagerView;
import com.peldator.aliprice.Utils.CacheUtil;
import com.peldator.aliprice.Utils.ClipBoardUtil;
import com.peldator.aliprice.Utils.CommonUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.ScreenUtils;
import com.peldator.aliprice.Utils.UserInfoUtil;
import com.peldator.aliprice.Utils.VersionUtil;
import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the click listener for most rows, so one onClick dispatches on view id; only the back
 * arrow has its own listener.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and used by the anonymous runnables, listeners and popups, where a
     * bare "this" would not mean the activity.
     */
    private Context mcontext;
    private ImageView iconImageView;
    private TextView userNameTextView;
    private TextView signTextView;
    private TextView languageTextView;
    private TextView currencyValue;
    private TextView cacheValue;
    private TextView versionValue;
    private TextView bottomVersionTextView;
    /**
     * Shown or hidden by initUserData according to VersionUtil.hasNewVersionInstalled().
     */
    private View redDotView;

    /**
     * Both launchers are registered in initSubViews during onCreate, because AndroidX only accepts
     * registerForActivityResult before the activity reaches STARTED. loginResult feeds
     * onLoginResult; currencyResult feeds onCurrencyResult.
     */
    public ActivityResultLauncher<Intent> loginResult;
    public ActivityResultLauncher<Intent> currencyResult;

    /**
     * Shown when the copy-link popup is confirmed and dismissed when the matching CopyLinkUrlEvent
     * arrives.
     */
    private LoadingDialog loadingDialog;
    private static final int REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initSubViews, since every findViewById there reads from
        // it.
        setContentView(R.layout.activity_personal);
        mcontext = this;
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        initSubViews();
        // Registration comes after the views are bound, so subscriber methods that write to text
        // views find them set; onDestroy unregisters so the bus drops its reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getIntent returns the intent that started this activity, so the notification extras are
        // removed once used; otherwise they would be read again on every resume.
        Intent intent = getIntent();
        intent.getExtras();
        String notificationUrl = intent.getStringExtra("NotificationUrl");
        String notificationContent = intent.getStringExtra("NotificationContent");
        // The negated isNotEmpty makes the else branch run only for a non-null, non-empty URL;
        // null and "" both fall into the empty branch.
        if (!StringUtils.isNotEmpty(notificationUrl)) {
        } else {
            // OpenMessageSearch is set back to false by both copy-link event handlers once the
            // search flow ends.
            SPUtils.put("OpenMessageSearch", true);
            intent.removeExtra("NotificationUrl");
            intent.removeExtra("NotificationContent");
            // Passes the same "PersonalActivity" tag that copyLinkPopEvent compares fromActivity
            // against.
            SearchManagerView searchManagerView = new SearchManagerView(PersonalActivity.this, notificationUrl, notificationContent, "PersonalActivity");
        }
        // Runs on every resume, including returns from the screens this activity opens.
        checkPasteBoardHasUrl();
    }

    /**
     * Fills every value label from stored state and runs once, from initSubViews. Later changes
     * reach the header and currency row only through the result callbacks and loginStatusChange.
     */
    private void initUserData() {
        UserInfoBean userInfo = UserInfoUtil.getUserInfo();
        // A null user means logged out: the header shows the login prompt and the sign-out row
        // reads as login.
        if (userInfo != null) {
            userNameTextView.setText(userInfo.username);
            Glide.with(mcontext).load(userInfo.profilepicture).placeholder(mcontext.getDrawable(R.mipmap.avatar)).into(iconImageView);
            signTextView.setText(mcontext.getResources().getText(R.string.sign_out));
        } else {
            clearUserMessage();
        }

        // Falls back to "en" when no language code is stored; the matching flag is drawn to the
        // right of the label.
        LanguageEnum languageEnum = LanguageEnum.getLanguageEnumByCode((String) SPUtils.get("languageCode", "en"));
        languageTextView.setText(languageEnum.displayName);
        Drawable drawable = ContextCompat.getDrawable(mcontext, languageEnum.languageLogo);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the minimum size is
        // set first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        languageTextView.setCompoundDrawables(null, null, drawable, null);

        // The default is the currency code, a space, then the symbol; a code USD with symbol $
        // would read "USD $".
        String _currency = (String) SPUtils.get("displayCurrency", SPKeys.SP_DEFAULT_CURRENCY + " " + SPKeys.SP_DEFAULT_CURRENCY_SYMBOL);
        currencyValue.setText(_currency);

        cacheValue.setText(CacheUtil.getCacheString());

        versionValue.setText(mcontext.getString(R.string.version_value) + " " + VersionUtil.getAppVersion());
        if (VersionUtil.hasNewVersionInstalled()) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }


        bottomVersionTextView.setText("Shopmate Shopping Assitant v" + VersionUtil.getAppVersion());
    }

    /**
     * Binds views and listeners and registers both launchers. initUserData runs last because it
     * writes into the fields bound here.
     */
    private void initSubViews() {
        ImageView backView = (ImageView) findViewById(R.id.setting_iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View userView = (View) findViewById(R.id.userMessageView);
        userView.setOnClickListener(this);

        userNameTextView = (TextView) findViewById(R.id.setting_tv_username);
        iconImageView = (ImageView) findViewById(R.id.setting_iv_avatar);

        View languageView = (View) findViewById(R.id.setting_rl_language);
        languageView.setOnClickListener(this);
        languageTextView = (TextView) findViewById(R.id.setting_tv_language);

        ImageView settingImageView = (ImageView) findViewById(R.id.setting_iv_setting);
        settingImageView.setOnClickListener(this);

        View currencyView = (View) findViewById(R.id.setting_rl_currency);
        currencyView.setOnClickListener(this);
        currencyValue = (TextView) findViewById(R.id.setting_tv_currency);

        View notificationView = (View) findViewById(R.id.setting_rl_notification);
        notificationView.setOnClickListener(this);

        View howToUseView = (View) findViewById(R.id.setting_rl_how_to_use);
        howToUseView.setOnClickListener(this);

        View supportView = (View) findViewById(R.id.setting_rl_support);
        supportView.setOnClickListener(this);

        View aboutUsView = (View) findViewById(R.id.setting_rl_about_us);
        aboutUsView.setOnClickListener(this);

        View shareView = (View) findViewById(R.id.setting_rl_share);
        shareView.setOnClickListener(this);

        View cleanCacheView = (View) findViewById(R.id.setting_rl_clean_cache);
        cleanCacheView.setOnClickListener(this);
        cacheValue = (TextView) findViewById(R.id.setting_tv_cache);

        View checkUpdateView = (View) findViewById(R.id.setting_rl_check_update);
        checkUpdateView.setOnClickListener(this);
        versionValue = (TextView) findViewById(R.id.setting_tv_check_update);
        redDotView = findViewById(R.id.versionDotView);

        View signOutView = (View) findViewById(R.id.setting_sign_out);
        signTextView = (TextView) findViewById(R.id.signOutTitle);
        signOutView.setOnClickListener(this);

        currencyResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onCurrencyResult(result)
        );
        loginResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onLoginResult(result)
        );

        bottomVersionTextView = (TextView) findViewById(R.id.setting_bottom_tv_version);
        // Must stay after every findViewById above, or initUserData would hit unbound fields.
        initUserData();
    }

    @Override
    public void onClick(View view) {
        UserInfoUtil.getUserInfo();
        // Read at click time, so each branch follows the current login state rather than the one
        // at creation.
        UserInfoBean userInfo = UserInfoUtil.getUserInfo();
        switch (view.getId()) {
            case R.id.userMessageView:
                GoogleEventUtils.addGoogleEventWithTag("10095", mcontext);
                // The user header also logs the settings event and opens settings or login
            case R.id.setting_iv_setting:
                GoogleEventUtils.addGoogleEventWithTag("10094", mcontext);
                // Settings needs a logged-in user; otherwise the login screen is launched through
                // loginResult so the header refreshes on success.
                if (userInfo != null) {
                    openSettingActivity();
                } else {
                    loginButtonClick();
                }
                break;

            case R.id.setting_rl_language:
                GoogleEventUtils.addGoogleEventWithTag("10096", mcontext);
                openLanguageActivity();
                break;

            case R.id.setting_rl_currency:
                GoogleEventUtils.addGoogleEventWithTag("10098", mcontext);
                openCurrencyActivity();
                break;

            case R.id.setting_rl_notification:
                GoogleEventUtils.addGoogleEventWithTag("10102", mcontext);
                // Notifications also require login; a logged-out user is sent to login instead.
                if (userInfo == null) {
                    loginButtonClick();
                } else {
                    openNotificationActivity();
                }
                break;

            case R.id.setting_rl_how_to_use:
                GoogleEventUtils.addGoogleEventWithTag("10106", mcontext);
                openHowToUseActivity();
                break;

            case R.id.setting_rl_support:
                GoogleEventUtils.addGoogleEventWithTag("10107", mcontext);
                openSupportActivity();
                break;

            case R.id.setting_rl_about_us:
                GoogleEventUtils.addGoogleEventWithTag("10108", mcontext);
                openCustomWebView();
                break;

            case R.id.setting_rl_share:
                GoogleEventUtils.addGoogleEventWithTag("10109", mcontext);
                shareButtonClick();
                break;

            case R.id.setting_rl_clean_cache:
                GoogleEventUtils.addGoogleEventWithTag("10110", mcontext);
                clearCacheButtonClick();
                break;

            case R.id.setting_rl_check_update:
                GoogleEventUtils.addGoogleEventWithTag("10111", mcontext);
                openVersionHistoryActivity();
                break;

            case R.id.setting_sign_out:
                GoogleEventUtils.addGoogleEventWithTag("10112", mcontext);
                // The sign-out row doubles as the login entry when logged out, matching the label
                // clearUserMessage gives it.
                if (userInfo == null) {
                    loginButtonClick();
                } else {
                    loginOutButtonClick();
                }
                break;

            default:
                break;

        }
    }

    /**
     * Handles the result of a copy-link lookup. The loading dialog is dismissed before the source
     * check, so it closes for any event. Only events tagged "PersonalActivity" go on to show the
     * error toast or open product detail.
     */
    @Subscribe
    public void copyLinkPopEvent(CopyLinkUrlEvent copyLinkUrlEvent) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (!StringUtils.equals(copyLinkUrlEvent.fromActivity, "PersonalActivity")) {
            return;
        }

        SearchItemBean itemBean = copyLinkUrlEvent.itemBean;
        String errMsg = copyLinkUrlEvent.errMsg;
        // A null bean means the lookup failed, and errMsg carries the text to show.
        if (itemBean == null) {
            CustomToastUtil.showToast(mcontext,errMsg);
        }else {
            Intent intent = new Intent(mcontext, ProductDetailActivity.class);
            // The bean travels as JSON in the "SearchBean" extra, so the detail screen must parse
            // that key.
            String json = new Gson().toJson(itemBean);
            intent.putExtra("SearchBean", json);
            startActivity(intent);
        }

        // Clearing the clipboard stops checkPasteBoardHasUrl from offering the same link on the
        // next resume; both flags are reset for the next search.
        ClipBoardUtil.clearPasteBoard();
        SPUtils.put("isNeedAddToSearchHistoryList", false);
        SPUtils.put("OpenMessageSearch", false);
    }

    /**
     * Receives the copy-link popup's button choice. A true status marks the coming result for the
     * search history and shows the loading dialog until copyLinkPopEvent dismisses it. Both
     * choices clear the clipboard and OpenMessageSearch.
     */
    @Override
    @Subscribe
    public void copyLinkPopButtonClick(CopyLinkButtonSelectEvent copyLinkButtonSelectEvent) {
        if (copyLinkButtonSelectEvent.status == true) {
            SPUtils.put("isNeedAddToSearchHistoryList", true);

            // The isShowing check keeps a repeated confirm from showing the dialog twice.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            SPUtils.put("isNeedAddToSearchHistoryList", false);
        }

        ClipBoardUtil.clearPasteBoard();
        SPUtils.put("OpenMessageSearch", false);
    }

    @Subscribe
    public void loginStatusChange(LoginStatusChangeEvent loginStatusChangeEvent) {
        UserInfoBean userInfo = loginStatusChangeEvent.userInfo;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userInfo != null) {
                    userNameTextView.setText(userInfo.username);
                    Glide.with(mcontext).load(userInfo.profilepicture).placeholder(mcontext.getDrawable(R.mipmap.avatar)).into(iconImageView);
                    signTextView.setText(mcontext.getResources().getText(R.string.sign_out));
                } else {
                    clearUserMessage();
                }
            }
        });
    }

    /**
     * Only RESULT_OK re-reads displayCurrency, with the same default as initUserData; a cancelled
     * picker leaves the label unchanged.
     */
    private void onCurrencyResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            String _currency = (String) SPUtils.get("displayCurrency", SPKeys.SP_DEFAULT_CURRENCY + " " + SPKeys.SP_DEFAULT_CURRENCY_SYMBOL);
            currencyValue.setText(_currency);
        }
    }

    /**
     * On RESULT_OK the header is rebuilt from the freshly stored user info; any other result code
     * leaves the logged-out header as it is.
     */
    private void onLoginResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            UserInfoBean userInfo = UserInfoUtil.getUserInfo();
            userNameTextView.setText(userInfo.username);
            Glide.with(mcontext).load(userInfo.profilepicture).placeholder(mcontext.getDrawable(R.mipmap.avatar)).into(iconImageView);
            signTextView.setText(mcontext.getResources().getText(R.string.sign_out));
        }
    }

    private void openCurrencyActivity() {
        Intent intent = new Intent(this, CurrencyActivity.class);
        // Launched through currencyResult rather than startActivity, so onCurrencyResult can
        // refresh the label on return.
        currencyResult.launch(intent);
    }

    private void openLanguageActivity() {
        Intent intent = new Intent(this, LanguageActivity.class);
        // Started without a result callback, so nothing in this activity refreshes the language
        // label on return.
        startActivity(intent);
    }

    private void openSettingActivity() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    private void loginButtonClick() {
        Intent intent = new Intent(getApplication(), LoginActivity.class);
        // Routed through loginResult so a successful login updates the header via onLoginResult.
        loginResult.launch(intent);
    }

    private void openNotificationActivity() {
        Intent intent = new Intent(this, NotificationActivity.class);
        startActivity(intent);
    }

    private void openSupportActivity() {
        Intent intent = new Intent(this, SupportActivity.class);
        startActivity(intent);
    }

    private void openHowToUseActivity() {
        Intent intent = new Intent(this, HowToUseActivity.class);
        startActivity(intent);
    }

    private void openVersionHistoryActivity() {
        Intent intent = new Intent(this, VersionHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Asks for confirmation before logout. The popup is as wide as the screen minus dimen_30, at
     * most dimen_110 tall, and ignores outside taps. It is destroyed on dismiss, so each call
     * builds a new one.
     */
    private void loginOutButtonClick() {
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.maxWidth = ScreenUtils.getScreenWidth(mcontext) - (int) mcontext.getResources().getDimension(R.dimen.dimen_30);
        popupInfo.maxHeight = (int) mcontext.getResources().getDimension(R.dimen.dimen_110);
        popupInfo.isDismissOnTouchOutside = false;
        popupInfo.isDestroyOnDismiss = true;
        BasePopupView popUpView = new CenterPopupView(mcontext) {
            @Override
            public int getImplLayoutId() {
                return R.layout.layout_common_alert_view;
            }

            @Override
            public void onCreate() {
                super.onCreate();

                TextView contentText = (TextView) findViewById(R.id.deleteContentText);
                contentText.setText(mcontext.getText(R.string.dialog_logout));

                Button noButton = (Button) findViewById(R.id.noButton);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GoogleEventUtils.addGoogleEventWithTag("10113", mcontext);
                        dismiss();
                    }
                });

                Button yesButton = (Button) findViewById(R.id.yesButton);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GoogleEventUtils.addGoogleEventWithTag("10114", mcontext);
                        // Order matters: stored user data is wiped first, so the event posted next
                        // carries the post-logout value from getUserInfo.
                        UserInfoUtil.cleanUserInfoMessage();
                        clearUserMessage();
                        EventBus.getDefault().post(new LoginStatusChangeEvent(UserInfoUtil.getUserInfo()));

                        // The app's one jar, which every client sends from. clear() removes both
                        // its cache and the persisted cookies, so the next request goes out
                        // without the old session.
                        ApiClient.INSTANCE.getCookieJars().clear();

                        dismiss();
                        // Opened with startActivity, not loginResult, so a login made here reaches
                        // this screen only through LoginStatusChangeEvent.
                        Intent intent = new Intent(getApplication(), LoginActivity.class);
                        startActivity(intent);
                    }
                });
            }
        };
        // popupInfo must be assigned before show() for its size and dismiss rules to apply.
        popUpView.popupInfo = popupInfo;
        popUpView.show();
    }

    private void openCustomWebView() {
        Intent intent = new Intent(this, NoNavigationWebActivity.class);
        String language = (String) SPUtils.get("languageCode", "en");
        // The stored language code is upper-cased for the query, so "en" becomes "EN".
        String aboutUsLink = "https://info.app-vendor.example/page.php?page=about_app&language=" + language.toUpperCase();
        intent.putExtra("webUrl", aboutUsLink);
        intent.putExtra("title", mcontext.getResources().getText(R.string.about_us));
        startActivity(intent);
    }

    private void shareButtonClick() {
        // A text/plain ACTION_SEND wrapped in a chooser lets the user pick any app that accepts
        // shared text.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
        startActivity(Intent.createChooser(shareIntent, mcontext.getString(R.string.share)));
    }

    private void clearCacheButtonClick() {
        CacheUtil.deleteCacheDirectory();
        // The label is set to a fixed "0.00kb" after deletion rather than recomputed through
        // CacheUtil.
        cacheValue.setText("0.00kb");
        CustomToastUtil.showToast(mcontext, mcontext.getString(R.string.clear_cache_succeed));
    }

    /**
     * Resets only the header views and the sign-out label to the logged-out look; stored user data
     * is not touched here.
     */
    private void clearUserMessage() {
        userNameTextView.setText(mcontext.getResources().getText(R.string.login_register_caps));
        iconImageView.setImageDrawable(mcontext.getDrawable(R.mipmap.avatar));
        signTextView.setText(mcontext.getResources().getText(R.string.login_register));
    }

    /**
     * Builds the price-history popup for a clipboard link, sized like the logout dialog but up to
     * dimen_146 tall. It carries the "PersonalActivity" tag, so the resulting CopyLinkUrlEvent
     * passes the check in copyLinkPopEvent.
     */
    private void popCopyLinkView(String url, String title) {
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.maxWidth = ScreenUtils.getScreenWidth(mcontext) - (int) mcontext.getResources().getDimension(R.dimen.dimen_30);
        popupInfo.maxHeight = (int) mcontext.getResources().getDimension(R.dimen.dimen_146);
        popupInfo.isDismissOnTouchOutside = false;
        popupInfo.isDestroyOnDismiss = true;
        BasePopupView popUpView = new PriceHistoryPopView(mcontext, url, mcontext.getString(R.string.check_price_history), title, "PersonalActivity");
        popUpView.popupInfo = popupInfo;
        popUpView.show();
    }

    private void checkPasteBoardHasUrl() {
        // The Handler is created in onResume on the main thread, so the delayed runnable also runs
        // there and may show a popup.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                String pasteString = ClipBoardUtil.getPasteString();
                // Stops on a null or empty clipboard, then on text that judgeShareContent rejects;
                // only accepted share text has its URL and title extracted.
                if (!StringUtils.isNotEmpty(pasteString)) {
                    return;
                }

                if (!CommonUtil.judgeShareContent(pasteString)) {
                    return;
                }

                String url = CommonUtil.getShareContentUrlString(pasteString);
                String title = CommonUtil.getShareContentTitle(pasteString);

                popCopyLinkView(url, title);
            }
        }, 1000);
    }
}
