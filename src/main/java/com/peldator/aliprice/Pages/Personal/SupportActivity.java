/*
 * Runs the support screen, where the user enters a message and an email and may attach up to three
 * pictures. Pressing send checks the fields, then either posts the feedback at once or first
 * uploads each picture as a base64 data URL. The feedback is posted from the upload callback that
 * completes the set, and a reply with code 200 opens SupportSuccessActivity. The picker, the grid
 * adapter and the uploads all share imageList. The upload count and the list of uploaded values
 * are reset on every send, and the loading dialog shown on send is dismissed by the network
 * callbacks.
 */
package com.peldator.aliprice.Pages.Personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.peldator.aliprice.Adapter.SupportImageAdapter;
import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.GlideEngine;
import com.peldator.aliprice.Utils.CommonUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.FileUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;

import com.luck.picture.lib.basic.PictureSelector;

import com.luck.picture.lib.config.SelectMimeType;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import com.luck.picture.lib.basic.PictureSelectionModel;

import com.bumptech.glide.request.FutureTarget;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import com.google.gson.reflect.TypeToken;

public class SupportActivity extends BaseActivity{

    public static String TAG = "SupportActivityTAG";
    private Context mContext;
    private EditText messageEditText;
    private EditText communicationEditText;
    private LoadingDialog loadingDialog;
    /**
     * The selected pictures; this same list object is given to SupportImageAdapter, so the grid
     * shows any change to it after notifyDataSetChanged.
     */
    private ArrayList<LocalMedia> imageList = new ArrayList<>();
    private SupportImageAdapter imageAdapter;
    private GridView pictureGridView;
    /**
     * Successful picture uploads in the current send, compared against imageList.size() to detect
     * the last answer; set back to zero by sendButtonClick.
     */
    private int pictureUploadCount = 0;
    /**
     * The data value of each upload reply, kept in the order the replies arrive rather than the
     * order the pictures were picked; sent as the "picture" field of the feedback.
     */
    private List<String> pictureUploadedArray = new ArrayList<>();
    private ArrayList<Bitmap> bitList = new ArrayList<>();

    /**
     * Opens the gallery picker limited to images, with Glide loading the thumbnails; picked items
     * are merged into imageList in onResult.
     */
    public void openUserPictureAndCamera() {
        PictureSelectionModel pictureSelector = PictureSelector.create(this).openGallery(SelectMimeType.ofImage());
        pictureSelector.setImageEngine(GlideEngine.createGlideEngine());
        pictureSelector.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> list) {
                // Pictures are appended until the list holds three; a result that fits is appended
                // whole. For example, two held and three picked gives the first picked only.
                if (imageList.size() + list.size() > 3){
                    for (int i = 0; i < list.size();i++){
                        LocalMedia picture = list.get(i);
                        if (imageList.size() < 3){
                            imageList.add(picture);
                        }
                    }
                }else {
                    imageList.addAll(list);
                }
                // The grid gets one column per picture plus one for the add cell until three
                // pictures are held, then exactly three; for example, one picture gives two
                // columns.
                if (imageList.size() < 3){
                    resetPictureImageGridViewSize(imageList.size() + 1);
                }else {
                    resetPictureImageGridViewSize(3);
                }
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Adds the PNG data URL header unless the string already contains it, then posts the result as
     * imgBase64 to Member/pictureUpload; for example, "abc" is sent as
     * "data:image/png;base64,abc".
     */
    public void uploadImageWithPictureUrl(String pictureString) {
        if (!pictureString.contains("data:image/png;base64")){
            pictureString = "data:image/png;base64," + pictureString;
        }
        HashMap<String,Object> pictureParams = new HashMap<String,Object>();
        pictureParams.put("imgBase64", pictureString);
        OkHttpClientUtil.getInstance().postDataAsync("Member/pictureUpload", pictureParams, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {

                // Each successful upload bumps the count. The feedback is posted only on the
                // callback where the count equals imageList.size(). The uploads answer on
                // OkHttp's threads at once, so the count and the list change under one lock, and
                // the last answer cannot post before an earlier one has added its picture.
                synchronized (pictureUploadedArray) {
                    pictureUploadCount ++;
                    String responseData = response.body().string();
                    BaseBean pictureBaseBean = new Gson().fromJson(responseData, new TypeToken<BaseBean>() {}.getType());

                    // The reply's data field is taken as the uploaded picture's value and cast to
                    // String.
                    pictureUploadedArray.add((String) pictureBaseBean.data);
                    // With three pictures, the first two replies only add their values, and the
                    // third sees a count of 3, equal to the size of 3, and posts the feedback with
                    // all three values.
                    if (pictureUploadCount == imageList.size()){
                        Map<String,Object> params = new HashMap<String,Object>();
                        params.put("email",communicationEditText.getText().toString());
                        params.put("message",messageEditText.getText().toString());
                        params.put("picture",pictureUploadedArray);
                        postMessageData(params);
                    }
                }
                Log.v(TAG, "1");
            }

            @Override
            public void failed(Call call, IOException e) {
                Log.v(TAG, "2");
                loadingDialog.dismiss();
                CustomToastUtil.showToast(mContext, e.getMessage());
            }
        });
    }

    /**
     * Sizes the grid to fit its columns: width is columns × dimen_80 plus (columns − 1) ×
     * dimen_10, and height is dimen_100. If these resolved to 80 and 10 px, three columns would
     * give 240 + 20 = 260 px.
     */
    private void resetPictureImageGridViewSize(int imageColumn){
        int dpWidthOfColumn = (int)mContext.getResources().getDimension(R.dimen.dimen_80);
        int dpGapWidth = (int)mContext.getResources().getDimension(R.dimen.dimen_10);
        int dpTotalWidth = dpWidthOfColumn * imageColumn;
        int dpNeedTotalWidth = dpTotalWidth + ( imageColumn - 1 ) *dpGapWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpNeedTotalWidth,(int)mContext.getResources().getDimension(R.dimen.dimen_100));
        pictureGridView.setLayoutParams(params);
        pictureGridView.setNumColumns(imageColumn);
    }

    public void initSubViews() {
        TextView titleLabelTextView = findViewById(R.id.titleTextView);
        titleLabelTextView.setText(mContext.getResources().getText(R.string.support));

        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.support_fl_content).setVisibility(View.GONE);
        messageEditText = findViewById(R.id.supportMessage);
        communicationEditText = findViewById(R.id.supportCommunication);
        Button addButton = findViewById(R.id.supportSendButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10142",mContext);

                sendButtonClick();
            }
        });
        GridView gridView = findViewById(R.id.pictureImageGridView);
        pictureGridView = gridView;
        imageAdapter = new SupportImageAdapter(this,imageList);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the cell just after the last picture, the add cell at index
                // imageList.size(), opens the picker; tapping a picture cell only logs its index.
                if (imageList.size() == i){
                    GoogleEventUtils.addGoogleEventWithTag("10139",mContext);

                    openUserPictureAndCamera();
                }
                Log.v("TAG", String.valueOf(i));
            }
        });
        imageAdapter.setOnItemOnDeleteButtonClick(new SupportImageAdapter.DeletePictureListener() {
            @Override
            public void imageIndex(int index) {
                // Deletion removes the picture from the shared list by its position in the grid,
                // then the grid is redrawn.
                imageList.remove(index);
                GoogleEventUtils.addGoogleEventWithTag("10140",mContext);

                imageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        mContext = this;
        // The dialog is created once here and reused: show() on each send, dismiss() in the
        // network callbacks.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.backGround();
        initSubViews();
    }

    /**
     * Posts the feedback to Member/feedback and dismisses the dialog in both outcomes. Code 200
     * opens SupportSuccessActivity; any other code shows the reply's errMsg.
     */
    public void postMessageData(Map<String,Object> params) {
        OkHttpClientUtil.getInstance().postDataAsync("Member/feedback", params, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                loadingDialog.dismiss();
                String responseData = response.body().string();
                BaseBean tipBaseBean = new Gson().fromJson(responseData, new TypeToken<BaseBean>() {}.getType());
                if (tipBaseBean.getCode() == 200){
                    Intent intent = new Intent(getApplicationContext(),SupportSuccessActivity.class);
                    startActivity(intent);
                }else {
                    CustomToastUtil.showToast(mContext,tipBaseBean.errMsg);
                }
                Log.v(TAG, "1");
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();
            }
        });
    }

    public void sendButtonClick() {
        // Reset before validation, so every send counts uploads from zero and never mixes in
        // values from an earlier attempt.
        pictureUploadCount = 0;
        pictureUploadedArray.clear();
        // Checks in order that the message is not empty, that the email is not empty, and that it
        // passes CommonUtil.isEmail; the first failure shows its toast and nothing is sent.
        if (StringUtils.isEmpty(messageEditText.getText().toString())) {
            CustomToastUtil.showToast(mContext, mContext.getString(R.string.pleaseEnterFeedBack));
        } else if (StringUtils.isEmpty(communicationEditText.getText().toString())) {
            CustomToastUtil.showToast(mContext, this.getString(R.string.pleaseEnterEmail));
        } else if (!CommonUtil.isEmail(communicationEditText.getText().toString())) {
            CustomToastUtil.showToast(mContext, this.getString(R.string.pleaseEnterCorrectEmail));
        } else {
            loadingDialog.show();
            // With pictures attached, the feedback is posted later from the last upload's
            // callback; without any, it goes at once with no "picture" key.
            if (imageList.size() > 0) {
                uploadSupportPicture();
            }else {
                Map<String,Object> params = new HashMap<String,Object>();
                params.put("email",communicationEditText.getText().toString());
                params.put("message",messageEditText.getText().toString());
                postMessageData(params);
            }
        }
    }

    /**
     * On a new thread, decodes each picked path to a bitmap through Glide, converts it with
     * FileUtil.bitmaptoString and starts its upload. Uploads are started one after another, but
     * their replies arrive asynchronously and in any order.
     */
    public void uploadSupportPicture() {
        new Thread() {
            @Override
            public void run(){
                try {
                    for (LocalMedia cardPictureModel : imageList) {
                        String pictureURL = cardPictureModel.getPath();
                        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(mContext).asBitmap().load(pictureURL);
                        // blocks this worker thread until the bitmap has been decoded
                        FutureTarget<Bitmap> futureTarget = bitmapRequestBuilder.submit();
                        Bitmap pictureBitmap = futureTarget.get();
                        String uploadPictureURL =  FileUtil.bitmaptoString(pictureBitmap);
                        uploadImageWithPictureUrl(uploadPictureURL);
                    }
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    CustomToastUtil.showToast(mContext, e.getMessage());
                }
            }
        }.start();
    }

}
