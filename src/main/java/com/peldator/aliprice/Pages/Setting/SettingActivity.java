/*
 * Shows the member's profile settings (avatar, email, user name, country, gender, password entry
 * and account deletion) and lets each be edited. On creation it fills a five-row list from the
 * locally stored user info, then posts Member/getMember; on success sortData reloads the avatar
 * and rebuilds the rows from the server copy. Rows are addressed by fixed index everywhere: the
 * click handler, the two result launchers and uploadGender all depend on the order set in
 * initSubViews. Network callbacks pass list and avatar changes to runOnUiThread, and avatar and
 * gender edits are also written back to the stored user info through UserInfoUtil.
 */
package com.peldator.aliprice.Pages.Setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.peldator.aliprice.Adapter.SettingListAdapter;
import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.SettingListBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Pages.Login.LoginActivity;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.GlideEngine;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.FileUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.UserInfoUtil;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;

import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import app.option.OnOptionPickedListener;
import app.option.OnOptionSelectedListener;


import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;
import okhttp3.Call;
import okhttp3.Response;
import androidx.activity.result.contract.ActivityResultContracts;

public class SettingActivity extends BaseActivity {
    /**
     * Backing rows for the list. This instance is handed to SettingListAdapter, and every change
     * to it is followed by notifyDataSetChanged so the list redraws.
     */
    private ArrayList<SettingListBean> dataArray = new ArrayList<>();

    private static String TAG = "SettingActivity";
    private Context mcontext;
    private View imageSetCell;
    private SettingListAdapter adapter;
    private ImageView personAvatar;
    /**
     * One-based gender code, the value sent to Member/gender: 1 male, 2 female, 3 unspecified. It
     * matches genderValues[genderTag - 1] and wheel position + 1.
     */
    private int genderTag = 1;
    private ActivityResultLauncher<Intent> userNameLauncher;
    private ActivityResultLauncher<Intent> countryLaunch;
    /**
     * Maps a stored gender code g to its label through genderValues[g - 1]. Only codes 1 to 3 have
     * an entry; for example, code 2 gives gender_female.
     */
    private static int[] genderValues = new int[]{R.string.gender_male, R.string.gender_female, R.string.gender_unspecified};
    /**
     * Shown in initSubViews before the member fetch and again by each upload. The network
     * callbacks dismiss it, including the failure branches.
     */
    private LoadingDialog loadingDialog;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mcontext = this;
        initSubViews();

    }

    /**
     * Opens PictureSelector's image gallery with Glide as the image engine and hands the chosen
     * item to uploadAvatar. A cancelled pick does nothing.
     */
    private void openCamera() {
        PictureSelector selectionSpec = PictureSelector.create(this);

        PictureSelectionModel selector = selectionSpec.openGallery(SelectMimeType.ofImage());
        selector.setImageEngine(GlideEngine.createGlideEngine());
        selector.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // Only the first selected item is uploaded.
                LocalMedia image = result.get(0);
                try {
                    uploadAvatar(image);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Builds a wheel picker whose three labels are in the same order as genderValues, so wheel
     * position p maps to genderTag p + 1. Scrolling and picking both update genderTag and the
     * title. The OK button reads genderTag back to find the label and passes it to uploadGender.
     * Cancelling only records an event tag.
     */
    private void openGenderAlertView() {
        OptionPicker picker = new OptionPicker(this);
        TextView mSubmitView = picker.getOkView();
        mSubmitView.setText(getResources().getText(R.string.ok));
        mSubmitView.setTextColor(getColor(R.color.color_orange));
        TextView mCancelView = picker.getCancelView();
        mCancelView.setText(getResources().getText(R.string.cancel));
        picker.setDefaultPosition(0);
        ArrayList genderData = new ArrayList();
        genderData.add(mcontext.getString(R.string.gender_male));
        genderData.add(mcontext.getString(R.string.gender_female));
        genderData.add(mcontext.getString(R.string.gender_unspecified));

        picker.setData(genderData);
        picker.setOnOptionPickedListener(new OnOptionPickedListener() {
            @Override
            public void onOptionPicked(int position, Object item) {
                picker.getTitleView().setText(picker.getWheelLayout().getWheelView().formatItem(position));
                genderTag = position+1;
                dataArray.add(3,new SettingListBean("Gender",picker.getWheelLayout().getWheelView().formatItem(position)));
                adapter.notifyDataSetChanged();
            }
        });
        picker.getWheelLayout().setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                // Keeps genderTag in step with the wheel while it scrolls, so the OK handler sees
                // the latest position. For example, stopping on the second row sets genderTag to 2
                // (female).
                genderTag = position+1;
                picker.getTitleView().setText(picker.getWheelLayout().getWheelView().formatItem(position));
            }
        });
        //确定按钮监听
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // genderTag is one-based and genderData is zero-based, hence the - 1. For example,
                // genderTag 3 gives the unspecified label.
                String name = (String) genderData.get(genderTag-1);
                // name is used only for the row text after success. The request itself sends
                // genderTag.
                uploadGender(name);
                picker.dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10124",mcontext);
                Log.v("1","1");

            }
        });

        picker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                GoogleEventUtils.addGoogleEventWithTag("10123",mcontext);
            }
        });





        picker.getWheelLayout().getWheelView().setStyle(R.style.WheelStyleDemo);
        //显示
        picker.show();
    }

    /**
     * Posts Member/getMember with no parameters and parses the body as BaseBean<UserInfoBean>.
     * Code 200 stores the returned info and rebuilds the list through sortData. Code 1004 opens
     * LoginActivity, and any other code shows errMsg. A transport failure shows the exception
     * message.
     */
    private void getMememberData() {
        OkHttpClientUtil.getInstance().postDataAsync("Member/getMember", null,
                new OkHttpClientUtil.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws Exception {
                        String str = response.body().string();
                        Gson jsonParser = new Gson();
                        // The anonymous TypeToken keeps the generic argument, so Gson builds
                        // bean.data as a UserInfoBean; the cast below relies on that.
                        BaseBean bean = jsonParser.fromJson(str, new TypeToken<BaseBean<UserInfoBean>>() {
                        }.getType());
                        // Dismissed before branching, so every response code clears the dialog.
                        loadingDialog.dismiss();
                        if (bean.code == 200) {
                            UserInfoBean infoBean = (UserInfoBean) bean.data;
                            UserInfoUtil.storeUserInfoMessage(infoBean);
                            sortData(infoBean);
                        } else if (bean.code == 1004) {
                            Intent intent = new Intent(mcontext, LoginActivity.class);
                            startActivity(intent);
                        } else {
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

    /**
     * Shows the loading dialog, then seeds genderTag and the five rows from the stored user info
     * so the screen has content before the server replies. It wires the back, avatar, row and
     * delete-account clicks, starts the member fetch and registers the user-name and country
     * result launchers.
     */
    private void initSubViews() {
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        loadingDialog.show();
        UserInfoBean userInfo = UserInfoUtil.getUserInfo();
        // A stored gender of 0 or less falls back to 1, so genderTag stays a valid one-based code.
        genderTag = userInfo.gender > 0 ? userInfo.gender : 1;
        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(mcontext.getResources().getText(R.string.action_settings));
        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hides three sections of the layout and shows the avatar cell. The delete-account link is
        // made visible further down.
        findViewById(R.id.setting_fl_setting).setVisibility(View.GONE);
        findViewById(R.id.setting_rl_person).setVisibility(View.GONE);
        findViewById(R.id.setting_sv_content).setVisibility(View.GONE);
        imageSetCell = findViewById(R.id.person_rl_change_avatar);
        imageSetCell.setVisibility(View.VISIBLE);
        imageSetCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10115",mcontext);
                openCamera();
            }
        });

        personAvatar = findViewById(R.id.person_iv_avatar);

        // The order of these adds fixes the row indexes: 0 email, 1 user name, 2 country, 3
        // gender, 4 password. settingCellClick, the launchers and uploadGender use these numbers
        // directly.
        dataArray.add(new SettingListBean(mcontext.getString(R.string.register_email_hint), userInfo.email));
        dataArray.add(new SettingListBean(mcontext.getString(R.string.register_account_hint), userInfo.username));
        dataArray.add(new SettingListBean(mcontext.getString(R.string.setting_title_country), userInfo.country));
        // A gender of 1 to 3 picks its label from genderValues. A value of 0 or less shows the
        // unspecified label.
        if (userInfo.gender > 0) {
            dataArray.add(new SettingListBean(mcontext.getString(R.string.setting_title_gender), mcontext.getString(genderValues[userInfo.gender - 1])));
        } else {
            dataArray.add(new SettingListBean(mcontext.getString(R.string.setting_title_gender), mcontext.getString(R.string.gender_unspecified)));
        }

        // The password row carries no value text and only acts as a link.
        dataArray.add(new SettingListBean(mcontext.getString(R.string.change_pw), ""));


        ListView listView = findViewById(R.id.setting_list_view);
        adapter = new SettingListAdapter(mcontext, dataArray);
        listView.setAdapter(adapter);
        adapter.setItemClick(new SettingListAdapter.SettingViewItemClick() {
            @Override
            public void settingCellClick(int position) {
                // Dispatches on the fixed row index. Each branch records an event tag through
                // GoogleEventUtils and opens the editor for that row.
                if (position == 0) {
                    Log.v(TAG, "emailchange");
                    GoogleEventUtils.addGoogleEventWithTag("10116",mcontext);
                    openEmailChangeActivity();
                } else if (position == 1) {
                    Log.v(TAG, "userNameChange");
                    GoogleEventUtils.addGoogleEventWithTag("10117",mcontext);
                    openUserNameChangeActivity();
                } else if (position == 2) {
                    Log.v(TAG, "CountryChange");
                    GoogleEventUtils.addGoogleEventWithTag("10119",mcontext);
                    openCountryChangeActivity();

                } else if (position == 3) {
                    Log.v(TAG, "GenderChange");
                    GoogleEventUtils.addGoogleEventWithTag("10122",mcontext);
                    openGenderAlertView();
                } else if (position == 4){
                    openPasswordChangeActivity();
                    GoogleEventUtils.addGoogleEventWithTag("10125",mcontext);
                }
            }
        });

        findViewById(R.id.setting_tv_deleteAccount).setVisibility(View.VISIBLE);
        findViewById(R.id.setting_tv_deleteAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), DeleteAccountActivity.class);
                GoogleEventUtils.addGoogleEventWithTag("10126",mcontext);
                startActivity(intent);
            }
        });
        // The fetch starts before the launchers below are registered. Registration must still
        // happen while onCreate runs, and it does, because initSubViews is called from onCreate.
        getMememberData();

        // Receives the new name from UserNameActivity under the userName extra and replaces row 1.
        // A result other than RESULT_OK, such as pressing back, leaves the row unchanged.
        userNameLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent intent = result.getData();
                        // Handle the Intent
                        String userName = intent.getStringExtra("userName");
                        dataArray.set(1, new SettingListBean(mcontext.getString(R.string.register_account_hint), userName));
                        adapter.notifyDataSetChanged();
                    }
                });
        // Same pattern for CountryActivity: on RESULT_OK the country extra replaces row 2.
        countryLaunch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                // Handle the Intent
                String country = intent.getStringExtra("country");
                dataArray.set(2, new SettingListBean(mcontext.getString(R.string.setting_title_country), country));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Started through countryLaunch so the chosen country comes back to the launcher registered in
     * initSubViews.
     */
    private void openCountryChangeActivity() {
        Intent intent = new Intent(getApplication(), CountryActivity.class);
        countryLaunch.launch(intent);
    }

    /**
     * Started with a plain startActivity, so nothing comes back from EmailActivity to update row
     * 0. The extra type is set to 1.
     */
    private void openEmailChangeActivity() {
        Intent intent = new Intent(getApplication(), EmailActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Opens the password screen only when the stored info has is_bind_email equal to 1. Any other
     * value makes the tap do nothing.
     */
    private void openPasswordChangeActivity() {
        UserInfoBean userInfo = UserInfoUtil.getUserInfo();
        if (userInfo.is_bind_email == 1){
            Intent intent = new Intent(getApplication(), PasswordChangeActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Started through userNameLauncher so the new name comes back as a result.
     */
    private void openUserNameChangeActivity() {
        Intent intent = new Intent(getApplication(), UserNameActivity.class);
        userNameLauncher.launch(intent);
    }

    /**
     * Called from the network callback, so all view work is posted to the UI thread. Glide loads
     * profilepicture into the avatar at a dimen_50 square, with the avatar mipmap as placeholder.
     * The rows are then cleared and rebuilt in the same order and with the same gender mapping as
     * initSubViews, which keeps the indexes valid.
     */
    private void sortData(final UserInfoBean userInfoBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(mcontext).load(userInfoBean.profilepicture)
                        .placeholder(mcontext.getDrawable(R.mipmap.avatar))
                        .override((int) mcontext.getResources().getDimension(R.dimen.dimen_50), (int) mcontext.getResources().getDimension(R.dimen.dimen_50))
                        .into(personAvatar);
                dataArray.clear();
                dataArray.add(new SettingListBean(mcontext.getString(R.string.register_email_hint), userInfoBean.email));
                dataArray.add(new SettingListBean(mcontext.getString(R.string.register_account_hint), userInfoBean.username));
                dataArray.add(new SettingListBean(mcontext.getString(R.string.setting_title_country), userInfoBean.country));
                if (userInfoBean.gender > 0) {
                    dataArray.add(new SettingListBean(mcontext.getString(R.string.setting_title_gender), mcontext.getString(genderValues[userInfoBean.gender - 1])));
                } else {
                    dataArray.add(new SettingListBean(mcontext.getString(R.string.setting_title_gender), mcontext.getString(R.string.gender_unspecified)));
                }
                dataArray.add(new SettingListBean(mcontext.getString(R.string.change_pw), ""));
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Runs the work on a new thread because Glide's submit().get() blocks until the image is
     * decoded, and Glide does not allow that wait on the main thread. The bitmap is turned into a
     * string by FileUtil.bitmaptoString and posted to Member/picture as imgBase64. On code 200 the
     * returned data becomes the stored profilepicture, and the avatar view shows a thumbnail of
     * the local file.
     */
    private void uploadAvatar(final LocalMedia media) throws ExecutionException, InterruptedException {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    String path = media.getAvailablePath();
                    RequestBuilder<Bitmap> future = Glide.with(mcontext)
                            .asBitmap()
                            .load(path); // 要获取Bitmap的ImageUrl
                    // Blocks this worker thread until Glide has decoded the file at path into a
                    // Bitmap.
                    Bitmap bitmap = future.submit().get();
                    String bitmapStr = FileUtil.bitmaptoString(bitmap);
                    String imageBase64 = bitmapStr;
                    // Adds the data-URL prefix only when the string lacks it. For example, a bare
                    // string abc becomes data:image/png;base64,abc, and an already prefixed string
                    // is sent unchanged.
                    if (!bitmapStr.contains("data:image/png;base64")) {
                        imageBase64 = "data:image/png;base64," + bitmapStr;
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("imgBase64", imageBase64);
                    OkHttpClientUtil.getInstance().postDataAsync("Member/picture", params,
                            new OkHttpClientUtil.MyNetCall() {
                                @Override
                                public void success(Call call, Response response) throws Exception {
                                    loadingDialog.dismiss();
                                    String str = response.body().string();
                                    Gson jsonParser = new Gson();
                                    BaseBean bean = jsonParser.fromJson(str, new TypeToken<BaseBean>() {
                                    }.getType());
                                    // Only code 200 updates the stored info and the avatar view.
                                    if (bean.code == 200) {
                                        UserInfoBean userInfoBean = UserInfoUtil.getUserInfo();
                                        // Stores the string form of bean.data as the new picture
                                        // reference, so the next getMember or sortData load can
                                        // use it.
                                        userInfoBean.profilepicture = bean.data.toString();
                                        UserInfoUtil.storeUserInfoMessage(userInfoBean);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Refreshes the avatar from the local file at
                                                // media.getPath(), cut to a dimen_80 square by
                                                // extractThumbnail, without downloading the uploaded
                                                // image.
                                                String thumbnailUrlString = media.getPath();

                                                Bitmap bmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(new File(thumbnailUrlString).getPath()), (int) mcontext.getResources().getDimension(R.dimen.dimen_80), (int) mcontext.getResources().getDimension(R.dimen.dimen_80));
                                                personAvatar.setImageBitmap(bmap);
                                            }
                                        });


                                    }
                                }

                                @Override
                                public void failed(Call call, IOException e) {
                                    loadingDialog.dismiss();
                                    Log.v(TAG, "2");
                                    CustomToastUtil.showToast(mcontext, e.getMessage());
                                }
                            });

                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                    // This catch runs on the worker thread, so dismissing the dialog and showing
                    // the toast are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            CustomToastUtil.showToast(mcontext, e.getMessage());
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Sends the current genderTag to Member/gender. On code 200 the stored info gets the same
     * code, and row 3 is replaced with name on the UI thread. Other codes show errMsg, and
     * transport failures show the exception message.
     */
    private void uploadGender(String name) {

        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gender", this.genderTag);
        OkHttpClientUtil.getInstance().postDataAsync("Member/gender", params,
                new OkHttpClientUtil.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws Exception {

                        loadingDialog.dismiss();
                        String str = response.body().string();
                        Gson jsonParser = new Gson();
                        BaseBean bean = jsonParser.fromJson(str, new TypeToken<BaseBean>() {
                        }.getType());
                        if (bean.code == 200) {
                            UserInfoBean userInfoBean = UserInfoUtil.getUserInfo();
                            userInfoBean.gender = genderTag;
                            UserInfoUtil.storeUserInfoMessage(userInfoBean);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataArray.set(3, new SettingListBean(mcontext.getString(R.string.setting_title_gender), name));
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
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

}
