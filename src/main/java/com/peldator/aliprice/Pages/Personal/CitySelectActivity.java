/*
 * Shows a currency picker: a header with a search box and a four-column grid of hot currencies,
 * then every currency sorted by code, with a letter side bar and floating letter titles. initView
 * wires the views and listeners, then calls sortAllData to fill the list. Typing in the header's
 * search box switches between searchData and sortAllData. Both methods fill contentAdapter and
 * give the decoration a map from adapter position to first letter, and sortAllData also fills
 * letterIndexes, which the side bar reads to scroll. Picking a grid or list entry saves it with
 * SPUtils, returns it as the displayCurrency extra and closes the screen.
 */
package com.peldator.aliprice.Pages.Personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.Adapter.CurrencyContentAdapter;
import com.peldator.aliprice.Adapter.CurrencyHeaderAdapter;
import com.peldator.aliprice.Beans.CurrencyBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.FloatingItemDecoration;
import com.peldator.aliprice.Tools.SlideBar;
import com.peldator.aliprice.Utils.CurrencyUtil;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class CitySelectActivity extends AppCompatActivity {

    private LinearLayoutManager llm;
    private CurrencyContentAdapter contentAdapter;

    private List<CurrencyBean> cityVoList;

    private RecyclerView rvCity;
    private SlideBar slideBar;

    /**
     * 字母(key)所对应的contentAdapter中的index(value)
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>();
    /**
     * Maps an adapter position to a letter for the full list's floating titles; a position has an
     * entry only where a new first letter begins.
     */
    private HashMap<Integer, String> keys;

    private View headerView;
    private FloatingItemDecoration floatingItemDecoration;
    private Context mcontext;

    /**
     * Must run after setContentView, since it looks up views in that layout, and after mcontext is
     * set, since the hot grid adapter is built with it.
     */
    private void initView() {

        keys = new HashMap<>();

        rvCity = findViewById(R.id.rv_city);
        slideBar = findViewById(R.id.slideBar);

        contentAdapter = new CurrencyContentAdapter();

        //各自设置layoutManager
        rvCity.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        rvCity.setAdapter(contentAdapter);

        //inflate一个公用header,并setAdapter
        headerView = getLayoutInflater().inflate(R.layout.layout_currency_header, (ViewGroup) rvCity.getParent(), false);

        // The header is inflated against the list's parent without attaching, so its layout params
        // fit the list; it holds both this grid and the search box and is added to contentAdapter
        // further down.
        RecyclerView rvHead = headerView.findViewById(R.id.item_currency_head_recycler);
        rvHead.setLayoutManager(new GridLayoutManager(this, 4));
        ArrayList<CurrencyBean> hotCurrencyData = CurrencyUtil.getHotCurrencyData();
        CurrencyHeaderAdapter adapter = new CurrencyHeaderAdapter(mcontext, hotCurrencyData);
        rvHead.setAdapter(adapter);
        // A hot pick is stored and returned the same way as a list pick.
        adapter.setHotItemClick(new CurrencyHeaderAdapter.hotCurrencyClick() {
            @Override
            public void hotItemClickEvent(CurrencyBean data) {
                SPUtils.put("isManuallySettingCurrency", true);
                // For example, currency USD with symbol $ gives "USD $"; the same string is saved
                // and sent back to the caller.
                String displayCurrency=data.getCurrency() + " " + data.getSymbol();
                SPUtils.put("displayCurrency",displayCurrency);
                SPUtils.put("CurrencyUnit", data.getCurrency());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("displayCurrency", displayCurrency);
                intent.putExtras(bundle);
                // The result is set before finish so the calling screen receives it with
                // RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        floatingItemDecoration = new FloatingItemDecoration(this,
                getResources().getColor(R.color.color_F4F4F4), 100, 1);
        // The title height is 27 dp converted to pixels; the letter maps passed later through
        // setKeys supply the titles.
        floatingItemDecoration.setmTitleHeight(ScreenUtils.dp2px(27));
        floatingItemDecoration.setShowFloatingHeaderOnScrolling(true);
        rvCity.addItemDecoration(floatingItemDecoration);

        // This manager replaces the one set above and is kept in llm so the side bar can scroll
        // the list.
        llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCity.setLayoutManager(llm);

        slideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s, int y) {
                // A letter with no entry in letterIndexes gives -1; a found value is an adapter
                // position, where 0 is the header and data item i sits at i + 1. The touch y is
                // passed as the offset from the list's top.
                int position = letterIndexes.get(s) == null ? -1 : letterIndexes.get(s);
                llm.scrollToPositionWithOffset(position,y);
            }
        });

        //币种选择回调
        contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SPUtils.put("isManuallySettingCurrency", true);
                // The position is used directly with getItem, so it indexes the data list.
                String displayCurrency=contentAdapter.getItem(position).getCurrency() + " " + contentAdapter.getItem(position).getSymbol();
                SPUtils.put("displayCurrency",displayCurrency);
                SPUtils.put("CurrencyUnit", contentAdapter.getItem(position).getCurrency());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("displayCurrency", displayCurrency);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The header takes adapter position 0 and pushes every data row down by one, which is why
        // the letter maps below add one to each data index.
        contentAdapter.addHeaderView(headerView);

        //初始化全量数据
        sortAllData();

        //搜索框
        final EditText searchText = headerView.findViewById(R.id.currency_et_search);
        // The search box lives in the header, so it scrolls with the list, and every edit re-runs
        // the filter.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputStr = s.toString();
                // Clearing the box restores the full sorted list and shows the side bar again; any
                // other text shows only the matches.
                if(StringUtils.isEmpty(inputStr)){
                    sortAllData();
                }else {
                    searchData(inputStr);
                }
            }
        });

    }

    //搜索数据处理
    private void searchData(String inputStr) {

        ArrayList<CurrencyBean> mSearchData = CurrencyUtil.getSearchCurrencyData(inputStr);

        // Sorting by currency code keeps codes with the same first letter next to each other,
        // which the title loop below relies on.
        Collections.sort(mSearchData, new Comparator<CurrencyBean>() {
            @Override
            public int compare(CurrencyBean o1, CurrencyBean o2) {
                return o1.getCurrency().compareTo(o2.getCurrency());
            }
        });

        // searchData is only called with non-empty text here, so the side bar is hidden while
        // results are shown; letterIndexes stays as built for the full list.
        if (inputStr.length() > 0) {
            slideBar.setVisibility(View.GONE);
        }else {
            slideBar.setVisibility(View.VISIBLE);
        }
        //设置数据源
        contentAdapter.setNewData(mSearchData);
        // A fresh map leaves keys intact for when the full list comes back. Each data index i
        // whose first letter differs from the one before it gets an entry at i + 1, which skips
        // the header; EUR, GBP, GEL give {1=E, 2=G}.
        HashMap<Integer, String> searchKeys = new HashMap<>();
        for (int i = 0; i < mSearchData.size(); i++) {
            String letter = mSearchData.get(i).getCurrency().substring(0, 1).toUpperCase();
            if (i == 0 || !letter.equals(mSearchData.get(i - 1).getCurrency().substring(0, 1).toUpperCase())) {
                searchKeys.put(i + 1, letter);
            }
        }
        floatingItemDecoration.setKeys(searchKeys);
    }

    //处理全量数据
    private void sortAllData() {
        //获取全量数据
        ArrayList<CurrencyBean> mAllCityData = CurrencyUtil.getAllCurrencyData();
        // The side bar is shown even when the data comes back null; in that case the adapter and
        // both maps keep what they already held.
        slideBar.setVisibility(View.VISIBLE);
        //数据源排序
        if (mAllCityData != null) {
            Collections.sort(mAllCityData, new Comparator<CurrencyBean>() {
                @Override
                public int compare(CurrencyBean o1, CurrencyBean o2) {
                    return o1.getCurrency().compareTo(o2.getCurrency());
                }
            });

            //设置数据源
            contentAdapter.setNewData(mAllCityData);

            String letter;
            String nextLetter;
            // Position 1, the first data row, is titled A, and "#" maps to the header at 0,
            // whatever the first code is.
            keys.put(1, "A");
            letterIndexes.put("#",0);
            letterIndexes.put("A",1);
            // Each pair of neighbours is compared; where the first letter changes, the later item
            // at data index i + 1 sits at adapter position i + 2. For AUD, BGN, BRL, CAD this adds
            // 2=B and 4=C. The i < size - 1 check keeps the last item from reading past the end.
            for (int i = 0; i < mAllCityData.size(); i++){
                if (i < mAllCityData.size()-1){
                    letter = mAllCityData.get(i).currency.substring(0,1).toUpperCase();
                    nextLetter = mAllCityData.get(i+1).currency.substring(0,1).toUpperCase();
                    if (!letter.equals(nextLetter)){
                        keys.put(i+2,nextLetter);
                        letterIndexes.put(nextLetter,i+2);
                    }
                }
            }

            //字母悬浮头初始化
            floatingItemDecoration.setKeys(keys);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        // mcontext must be set before initView, which passes it to the hot grid adapter.
        mcontext = this;
        initView();
    }

}
