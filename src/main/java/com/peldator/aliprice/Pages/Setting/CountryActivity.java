/*
 * Shows a country list sorted by name, with floating letter headers and a side letter bar. The
 * user can filter the list by typing in a search field, and the picked country is sent to the
 * server. onCreate builds the loading dialog before initSubViews, whose item click handler shows
 * it; initSubViews wires the views and then fills the list through sortAllData. sortAllData and
 * searchData both replace the adapter data, but only sortAllData fills the keys and letterIndexes
 * maps that drive the headers and the side bar. After a successful upload the stored user info is
 * updated and the chosen code is returned to the caller as the activity result.
 */
package com.peldator.aliprice.Pages.Setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Adapter.CountryListAdapter;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.CountryBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.FloatingItemDecoration;
import com.peldator.aliprice.Tools.SlideBar;
import com.peldator.aliprice.Utils.CountryUtil;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.ScreenUtils;
import com.peldator.aliprice.Utils.UserInfoUtil;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.apache.commons.lang3.StringUtils;

/**
 * 选择国家
 */
public class CountryActivity extends AppCompatActivity {

    private CountryListAdapter countryAdapter;
    private RecyclerView recyclerCountry;
    /**
     * Filled in sortAllData with adapter positions, which count the header view as position 0, so
     * the first country sits at position 1.
     */
    private HashMap<Integer, String> keys; //key => 数组index  value => 字母
    /**
     * Also maps "#" to position 0 so the side bar can jump back to the search header; entries are
     * only added or overwritten, never removed.
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>(); //value => index  key => 字母
    private FloatingItemDecoration floatingItemDecoration;
    private LoadingDialog loadingDialog;
    private Context mcontext;
    private LinearLayoutManager llm;
    private SlideBar countrySlideBar;
    private View headerView;
    private List<CountryBean> countryList;

    private void initSubViews() {
        TextView titleLabel = findViewById(R.id.titleTextView);
        titleLabel.setText(mcontext.getString(R.string.county_title));
        ImageView backImage = findViewById(R.id.backImageView);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        keys = new HashMap<>();
        recyclerCountry = findViewById(R.id.recyclerView_country);
        countrySlideBar = findViewById(R.id.countrySlideBar);
        countryAdapter = new CountryListAdapter();
        recyclerCountry.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerCountry.setAdapter(countryAdapter);
        headerView = getLayoutInflater().inflate(
                R.layout.layout_country_header
                , (ViewGroup) recyclerCountry.getParent(), false);
        // 设置 Header 悬浮效果
        floatingItemDecoration = new FloatingItemDecoration(
                this
                , getResources().getColor(R.color.color_F4F4F4)
                , 100.0F
                , 1.0F);
        // Each floating letter title is 27dp tall, converted to pixels for the current screen.
        floatingItemDecoration.setmTitleHeight(ScreenUtils.dp2px(27.0F));
        floatingItemDecoration.setShowFloatingHeaderOnScrolling(true);
        recyclerCountry.addItemDecoration(floatingItemDecoration);
        // This second manager replaces the one set above, and it is kept in a field so the side
        // bar listener can scroll it.
        llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerCountry.setLayoutManager(llm);
        // SlideBar 滑动时联动效果
        countrySlideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter, int lastLetterPos) {
                // A letter with no group in the list maps to -1 rather than unboxing a null
                // Integer.
                int currentPos = letterIndexes.get(letter) == null ? -1 : letterIndexes.get(letter);
                // The position comes from letterIndexes, and lastLetterPos from the bar is passed
                // on as the scroll offset.
                llm.scrollToPositionWithOffset(currentPos, lastLetterPos);
            }
        });
        countryAdapter.setmClickListener(new CountryListAdapter.OnCityClickListener() {
            @Override
            public void onClick(CountryBean item) {
                // The dialog is dismissed again in both network callbacks of uploadCountryCode.
                loadingDialog.show();
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1011, "setting_change_country_" + item.countryCode, mcontext);
                uploadCountryCode(item);
            }
        });
        // The header is added before sortAllData runs, so every country row is shifted down by
        // one; the index arithmetic there relies on this.
        countryAdapter.addHeaderView(headerView);
        sortAllData();
        EditText searchTextField = headerView.findViewById(R.id.currency_et_search);
        searchTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchInput = editable.toString();
                // Runs after every edit, so each change logs its own analytics event with the
                // current text.
                if (StringUtils.isEmpty(searchInput)) {
                    sortAllData();
                } else {
                    GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1011,
                            "setting_change_country" + "_searchKey_" + searchInput,
                            mcontext);
                    searchData(searchInput);
                }
            }
        });
    }

    private void searchData(String searchString) {
        // 获取列表数据
        ArrayList<CountryBean> countryList = CountryUtil.getSearchCountryData(searchString);
        // 对列表数据进行排序
        Collections.sort(countryList, new Comparator<CountryBean>() {
            @Override
            public int compare(CountryBean o1, CountryBean o2) {
                String name1 = o1.countryName;
                String name2 = o2.countryName;
                return name1.compareTo(name2);
            }
        });
        // The only caller passes non-empty text, so the bar ends up hidden; empty text takes the
        // sortAllData path instead.
        if (searchString.length() > 0) {
            countrySlideBar.setVisibility(View.GONE);
        } else {
            countrySlideBar.setVisibility(View.VISIBLE);
        }
        countryAdapter.setNewData(countryList);
        // An empty key map removes the floating letter titles for the filtered list, whose
        // positions no longer match the letter groups.
        floatingItemDecoration.setKeys(new HashMap<Integer, String>());
    }

    private void sortAllData() {
        // 获取列表数据
        ArrayList<CountryBean> countryList = CountryUtil.getAllCountry();
        countrySlideBar.setVisibility(View.VISIBLE);
        // If the list is null, the adapter and both maps keep whatever they held before, and only
        // the side bar is made visible.
        if (countryList != null) {
            // 对列表数据进行排序
            Collections.sort(countryList, new Comparator<CountryBean>() {
                @Override
                public int compare(CountryBean o1, CountryBean o2) {
                    String name1 = o1.countryName;
                    String name2 = o2.countryName;
                    // Plain String.compareTo is used, so the order is case-sensitive and follows
                    // UTF-16 code values, not locale rules.
                    return name1.compareTo(name2);
                }
            });
            countryAdapter.setNewData(countryList);
            // Position 1, the first country after the header, is labelled A without reading the
            // list, and "#" points at the header itself.
            keys.put(0 + 1, "A");
            letterIndexes.put("#", 0 + 1 - 1);
            letterIndexes.put("A", 0 + 1);
            // Each pair of neighbours is compared, and where the letter changes, the next item
            // starts a group. For example, with Albania, Algeria and Belgium, i=1 sees A then B
            // and stores B at position 3, which is Belgium's data index 2 plus one for the header.
            for (int i = 0; i < countryList.size(); i++) {
                if (i < countryList.size() - 1) {
                    String itemName = countryList.get(i).firstLetter.toUpperCase();
                    String nextLetter = countryList.get(i + 1).firstLetter.substring(0, 1).toUpperCase();
                    // Only adjacent rows are compared, so the groups come out right only when the
                    // firstLetter order agrees with the countryName sort.
                    if (!itemName.equals(nextLetter)) {
                        keys.put(i + 1 + 1, nextLetter);
                        letterIndexes.put(nextLetter, i + 1 + 1);
                    }
                }
            }
            floatingItemDecoration.setKeys(keys);
        }
    }

    private void uploadCountryCode(CountryBean item) {
        String countryCode = item.countryCode;
        // The server receives the country code under the key "country".
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("country", countryCode);
        OkHttpClientUtil.getInstance().postDataAsync("Member/country", parms, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                loadingDialog.dismiss();
                String data = response.body().string();
                Gson gson = new Gson();
                BaseBean jsonBean = gson.fromJson(data, new TypeToken<BaseBean>() {
                }.getType());
                // Only code 200 counts as success; any other code shows the server's errMsg and
                // leaves the screen open so the user can pick again.
                if (jsonBean.code == 200) {
                    UserInfoBean userInfo = UserInfoUtil.getUserInfo();
                    userInfo.country = countryCode;
                    UserInfoUtil.storeUserInfoMessage(userInfo);
                    Intent data1 = new Intent();
                    data1.putExtra("country", item.countryCode);
                    // The caller receives RESULT_OK with the chosen code under the "country"
                    // extra.
                    setResult(Activity.RESULT_OK, data1);
                    finish();
                } else {
                    CustomToastUtil.showToast(mcontext, jsonBean.errMsg);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                loadingDialog.dismiss();
                // On a network failure the dialog closes and the exception message is shown, with
                // the stored user info left unchanged.
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        mcontext = this;
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        initSubViews();
    }
}
