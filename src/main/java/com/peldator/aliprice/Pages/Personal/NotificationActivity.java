/*
 * Shows two notification settings: a system switch that opens the app's notification page in the
 * OS settings, and an email-subscription switch kept in step with the server. onCreate sets the
 * context and loading dialog, then initSubViews fills the email row from the cached user info,
 * attaches listeners and calls getSubEmailStatus, whose reply goes through sortData and overwrites
 * that state. A user toggle posts the new status through emailNotificationSwitchStatusChange,
 * which updates the cache on success or flips the switch back otherwise. The settingEmailSw flag
 * keeps code-driven switch changes from posting again.
 */
package com.peldator.aliprice.Pages.Personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.SubEmailBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Pages.Login.LoginActivity;
import com.peldator.aliprice.Pages.Setting.EmailActivity;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.UserInfoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class NotificationActivity extends BaseActivity {
    /**
     * Set to the activity itself in onCreate and used for resources, dialogs, toasts and starting
     * activities.
     */
    private Context mcontext;
    private LoadingDialog loadingDialog;
    private Switch systemNotificationSW;
    private View emailContentView;
    private Switch emailSw;
    private ImageView statusImg;
    private TextView emailTV;
    /**
     * True only while setEmailSwChecked runs, so the email listener can tell a code-driven change
     * from a user tap.
     */
    private boolean settingEmailSw;

    private void initSubViews() {
        TextView tv = (TextView) findViewById(R.id.titleTextView);
        tv.setText(mcontext.getResources().getText(R.string.Notifications));

        ImageView backImg = findViewById(R.id.backImageView);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        systemNotificationSW = (Switch) findViewById(R.id.notification_switch_first);
        // Reflects the OS notification state at the moment the screen is built.
        systemNotificationSW.setChecked(isNotificationEnable());
        systemNotificationSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // false是未开启系统通知，true是开启系统通知
                GoogleEventUtils.addGoogleEventWithTag("10103", mcontext);

                // Both directions open the same settings screen, and the new checked value b is
                // not used.
                goToSystemNotifaicationSetting();
            }
        });

        emailSw = (Switch) findViewById(R.id.notification_switch_second);
        statusImg = (ImageView) findViewById(R.id.emailStatusImage);
        emailTV = (TextView) findViewById(R.id.emailTextView);

        // The initial email state comes from locally cached user info and is shown before the
        // server reply arrives.
        boolean isLogin = UserInfoUtil.checekIsLogin();
        UserInfoBean bean = UserInfoUtil.getUserInfo();
        if (isLogin) {
            if (StringUtils.isNotEmpty(bean.email)) {
                // The switch is usable only for a logged-in user who has a login email; otherwise
                // it is disabled.
                emailSw.setEnabled(true);

                if (!StringUtils.isEmpty(bean.sub_status)) {
                    // A sub_status other than 0 or 1 matches no case and leaves the checked state
                    // as it was.
                    switch (Integer.valueOf(bean.sub_status)) {
                        case 0: {
                            // 关
                            emailSw.setChecked(false);
                        }break;
                        case 1: {
                            // 开
                            emailSw.setChecked(true);
                        }break;
                    }
                } else {
                    emailSw.setChecked(false);
                }
            } else {
                emailSw.setEnabled(false);
            }

            // 提醒通知的邮箱号码
            if (StringUtils.isEmpty(bean.sub_email)) {
                // 没有提醒通知邮箱的情况下,默认使用登录邮箱号码
                if (StringUtils.isEmpty(bean.email)) {
                    // 都没有的情况下，显示请点击添加
                    emailTV.setText(mcontext.getText(R.string.add_email));
                    emailTV.setTextColor(mcontext.getColor(R.color.color_orange));
                    statusImg.setVisibility(View.GONE);
                } else {
                    // With no separate reminder address, the login email is shown in grey with the
                    // orange exclamation icon.
                    emailTV.setText(bean.email);
                    emailTV.setTextColor(mcontext.getColor(R.color.color_999));
                    statusImg.setVisibility(View.VISIBLE);
                    statusImg.setImageDrawable(mcontext.getDrawable(R.mipmap.exclamation_fill_orange));
                }
            } else {
                // A reminder address takes priority over the login email and is shown with the
                // green check icon.
                emailTV.setText(bean.sub_email);
                emailTV.setTextColor(mcontext.getColor(R.color.color_999));
                statusImg.setVisibility(View.VISIBLE);
                statusImg.setImageDrawable(mcontext.getDrawable(R.mipmap.right_fill_green));
            }
        } else {
            // Logged out: the row shows the orange add-email prompt and the switch cannot be
            // toggled.
            emailSw.setEnabled(false);
            emailTV.setText(mcontext.getText(R.string.add_email));
            emailTV.setTextColor(mcontext.getColor(R.color.color_orange));
            statusImg.setVisibility(View.GONE);
        }
        // The listener is attached only after the cached state was applied above, so that
        // setChecked call posts nothing.
        emailSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Changes made through setEmailSwChecked arrive here with the flag set and are
                // skipped, so only user taps reach the server.
                if (!settingEmailSw) {
                    emailNotificationSwitchStatusChange(b);
                }
            }
        });

        emailContentView = findViewById(R.id.emailMessageView);
        emailContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it;
                GoogleEventUtils.addGoogleEventWithTag("10105", mcontext);

                // Login is checked again at click time, so a user who logged in after the screen
                // opened goes to EmailActivity.
                if (UserInfoUtil.checekIsLogin()) {
                    it = new Intent(getApplication(), EmailActivity.class);
                    it.putExtra("type", 2);
                } else {
                    it = new Intent(getApplication(), LoginActivity.class);
                }
                startActivity(it);
            }
        });

        // Runs after all listeners are attached, which is why sortData must set the switch through
        // setEmailSwChecked.
        getSubEmailStatus();
    }

    // 获得当前邮件订阅状态
    private void getSubEmailStatus() {
        // Each callback below dismisses the dialog before anything else, so it closes on success,
        // on an error code and on a network failure.
        loadingDialog.show();

        OkHttpClientUtil.getInstance().postDataAsync("Member/getSubEmail", null, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                loadingDialog.dismiss();

                // The body is read once into a string and then parsed as a BaseBean wrapping a
                // SubEmailBean.
                String result = response.body().string();
                BaseBean<SubEmailBean> bean = (new Gson()).fromJson(result, new TypeToken<BaseBean<SubEmailBean>>() {
                }.getType());

                // 200 here is the code field inside the JSON reply, not the HTTP status.
                if (bean.code == 200) {
                    // 整理数据
                    sortData(bean.data);
                } else {
                    // On any other code the server's errMsg is toasted and the cached state stays
                    // on screen.
                    CustomToastUtil.showToast(mcontext, bean.errMsg);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();

                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });
    }

    // 整理订阅邮件的数据
    private void sortData(final SubEmailBean subBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 处理订阅邮件
                boolean enable = StringUtils.equals(subBean.sub_status, "1");
                // The email listener is already attached here, so the state is set without
                // posting the status.
                setEmailSwChecked(enable);

                // 处理提醒邮箱
                if (StringUtils.isEmpty(subBean.sub_email)) {
                    // 没有提醒通知邮箱的情况下,默认使用登录邮箱号码
                    if (StringUtils.isEmpty(subBean.email)) {
                        // 都没有的情况下，显示请点击添加
                        emailTV.setText(mcontext.getText(R.string.add_email));
                        emailTV.setTextColor(mcontext.getColor(R.color.color_orange));
                        statusImg.setVisibility(View.GONE);
                    } else {
                        emailTV.setText(subBean.email);
                        emailTV.setTextColor(mcontext.getColor(R.color.color_999));
                        statusImg.setVisibility(View.VISIBLE);
                        statusImg.setImageDrawable(mcontext.getDrawable(R.mipmap.exclamation_fill_orange));
                    }
                } else {
                    emailTV.setText(subBean.sub_email);
                    emailTV.setTextColor(mcontext.getColor(R.color.color_999));
                    statusImg.setVisibility(View.VISIBLE);
                    statusImg.setImageDrawable(mcontext.getDrawable(R.mipmap.right_fill_green));
                }
            }
        });
    }

    // 邮件推送状态改变
    private void emailNotificationSwitchStatusChange(final boolean isChecked) {
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The address sent is the one the label shows, so it is the reminder address if set, else
        // the login email.
        params.put("email", emailTV.getText().toString());
        params.put("sub", 2);

        if (isChecked) {
            // 开启
            params.put("sub_status", 1);
            // The analytics event is logged when the request is made, before the server has
            // answered.
            GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1010, "member_email_notification_status_open", mcontext);
        } else {
            // 关闭
            params.put("sub_status", 0);
            GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1010, "member_email_notification_status_close", mcontext);
        }

        OkHttpClientUtil.getInstance().postDataAsync("Member/email", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                loadingDialog.dismiss();

                String result = response.body().string();
                BaseBean bean = (new Gson()).fromJson(result, new TypeToken<BaseBean>() {
                }.getType());

                if (bean.code == 200) {
                    UserInfoBean user = UserInfoUtil.getUserInfo();
                    // The cache is updated so the next initSubViews shows the same state without
                    // waiting for the server.
                    user.sub_status = isChecked ? "1" : "0";

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The switch already shows isChecked after the tap, and CompoundButton
                            // only notifies its listener when the state actually changes, so this
                            // call posts nothing.
                            emailSw.setChecked(isChecked);
                        }
                    });
                    // Saved after the UI update is queued, so the stored sub_status matches what
                    // the user now sees.
                    UserInfoUtil.storeUserInfoMessage(user);
                } else {
                    // On a non-200 code the switch returns to its previous position, matching the
                    // cached sub_status.
                    revertEmailSw(!isChecked);
                    CustomToastUtil.showToast(mcontext, bean.errMsg);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();

                // A network failure also flips the switch back; for example a tap to on that fails
                // calls revertEmailSw(false).
                revertEmailSw(!isChecked);
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });
    }

    /**
     * setChecked calls the listener synchronously, so raising the flag before and clearing it
     * after suppresses exactly that one callback; both callers run this on the UI thread.
     */
    private void setEmailSwChecked(boolean checked) {
        settingEmailSw = true;
        emailSw.setChecked(checked);
        settingEmailSw = false;
    }

    /**
     * Hops to the UI thread because the network callbacks may call it off the main thread, and
     * goes through setEmailSwChecked so the revert is not posted as a new change.
     */
    private void revertEmailSw(final boolean checked) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setEmailSwChecked(checked);
            }
        });
    }

    private void goToSystemNotifaicationSetting() {
        Intent i = null;
        NotificationManagerCompat helper = NotificationManagerCompat.from(mcontext);
        if (helper.areNotificationsEnabled()) {
            // 开启状态的时候跳转
            i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra(Settings.EXTRA_APP_PACKAGE, mcontext.getPackageName());
        } else {
            // 未开启状态的时候跳转
            i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // Both branches name the package and use the same settings action.
            i.putExtra(Settings.EXTRA_APP_PACKAGE, mcontext.getPackageName());
        }
        // Started from the activity context, so no new-task flag is needed to launch the settings
        // screen.
        mcontext.startActivity(i);
    }

    private boolean isNotificationEnable() {
        NotificationManagerCompat helper = NotificationManagerCompat.from(mcontext);
        return  helper.areNotificationsEnabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // mcontext must be set before the dialog and initSubViews use it.
        mcontext = this;

        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();

        // Views, listeners and the first server fetch all start here, after the layout is
        // inflated.
        initSubViews();
    }

}
