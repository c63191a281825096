/*
 * Shows one product's price history as a line chart, with a favorite-price comparison and a
 * price-alert summary, and sends a new price alert to the server. onCreateView inflates the
 * layout, registers with EventBus and calls initSubViews, which parses the "SearchBean" argument
 * into itemBean, wires the views, configures the chart and calls getChartViewData. That request
 * runs in the background, replaces chartLists, and hands initChartData to the UI thread to draw
 * the chart and the header labels. The radio buttons change radiuButtonTag, clear chartLists and
 * fetch again. Two EventBus subscribers keep itemBean and the alert text in step with favorite
 * changes made here or elsewhere.
 */
package com.peldator.aliprice.Pages.Detail;

import android.content.Context;
import com.peldator.aliprice.Pages.Personal.NotificationActivity;
import com.peldator.aliprice.Pages.Login.LoginActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.peldator.aliprice.Beans.AddFavoriteBean;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.PriceTrackBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Events.FavoriteButtonClickEvent;
import com.peldator.aliprice.Events.InsideAddFavoriteSuccessEvent;
import com.peldator.aliprice.Events.PriceTabImageRefreshEvent;
import com.peldator.aliprice.Events.RemindPageButtonEvent;
import com.peldator.aliprice.PopView.ChartExpandView;
import com.peldator.aliprice.PopView.RemindPopView;
import com.peldator.aliprice.R;
import com.peldator.aliprice.view.MultiActionClickableSpan;
import com.peldator.aliprice.view.MultiActionTextView;
import com.peldator.aliprice.Tools.ViewPagerLineChart;
import com.peldator.aliprice.Tools.XYMakerView;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.RecentlyListUtil;
import com.peldator.aliprice.Utils.ScreenUtils;
import com.peldator.aliprice.Utils.TimeUtil;
import com.peldator.aliprice.Utils.UserInfoUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.PopupInfo;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Needs a "SearchBean" JSON string in its arguments before onCreateView runs, because initSubViews
 * reads it at once.
 */
public class PriceFragment extends Fragment {


    private final String TAG = "PriceFragment";

    private TextView pcValue, phoneValue, chartSelectTime;
    private ImageView pcImage, phoneImage;
    private XAxis xAxis;
    private YAxis yAxis;
    private TextView maxValueTv, minValueTv;
    private ViewPagerLineChart product_details_fragment_price_chart;
    /**
     * Holds the points from the latest server reply; list position i is also the chart x value of
     * that point, so a tapped entry maps straight back to its bean.
     */
    private ArrayList<PriceTrackBean> chartLists = new ArrayList<>();
    private View contentView;

    /**
     * Set to the host activity in onCreateView and used for resources, toasts, popups and intents.
     */
    private Context mcontext;
    private LoadingDialog loadingDialog;
    private SearchItemBean itemBean;
    //使用这个来判断是3个月还是半年的顶部的RadioGroup --- 这里默认是1
    private int radiuButtonTag = 1;
    private MultiActionTextView priceTrackerContent;

    /**
     * Fills the chart from chartLists and writes the max, min and selected-point labels; an empty
     * list returns early and leaves the chart as it was.
     */
    private void initChartData() {
        if (chartLists.isEmpty()) {
            return;
        }

        // Before any tap, the header shows the last point in the list.
        chartLineClick(chartLists.get(chartLists.size() - 1));
        ArrayList<Entry> lineData = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>(); // 用来表示x 轴的每个点的值


        // Max and min both start from the first point, so a one-point list shows the same value
        // for both; every m_local_price must parse as a float here.
        PriceTrackBean fisrtChartData = chartLists.get(0);
        float maxValue = Float.valueOf(fisrtChartData.m_local_price);
        float minValue = Float.valueOf(fisrtChartData.m_local_price);
        // For prices "3.5", "2.0", "4.25" this gives max 4.25 and min 2.0, and entries (0,3.5),
        // (1,2.0), (2,4.25) with labels taken from each bean's time.
        for (int i = 0; i < chartLists.size(); i++) {
            PriceTrackBean priceBean = chartLists.get(i);
            float m_local_price = Float.valueOf(priceBean.m_local_price);

            if (m_local_price > maxValue) {
                maxValue = m_local_price;
            }
            if (m_local_price < minValue) {
                minValue = m_local_price;
            }

            xVals.add(priceBean.time); //这里就是一个简单的设置类型的操作 --- 时间
            lineData.add(new Entry(i, Float.valueOf(priceBean.m_local_price)));
        }

        // Fixed two decimals, so 2.0 shows as "2.00" and 4.25 as "4.25".
        NumberFormat formatter = new DecimalFormat("0.00");

        //这里就是把全局的最大值和最小值给顶部计算出来即可
        maxValueTv.setText(fisrtChartData.currencies.symbol + formatter.format(maxValue));
        // Both labels use the first point's currency symbol.
        minValueTv.setText(fisrtChartData.currencies.symbol + formatter.format(minValue));

        // Label i is xVals[i], which lines up with the Entry x index used above.
        IndexAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xVals);
        xAxis.setValueFormatter(xAxisFormatter);


        LineDataSet lineDataSet = new LineDataSet(lineData, ""); // 创建带有 y 轴对应的 lineData 的 LineDataSet 类对象
        lineDataSet.setHighLightColor(getResources().getColor(R.color.color_orange));
        lineDataSet.setDrawHorizontalHighlightIndicator(false);

        // LineDataSet 的高亮线设置
        lineDataSet.setDrawCircles(false); //设置选中之后的直线不显示了

        int circelColor = getResources().getColor(R.color.color_orange);
        lineDataSet.setColor(circelColor);
        int circelFillColor =getResources().getColor(R.color.color_orange);

        lineDataSet.setCircleColor(circelFillColor);

        lineDataSet.setLineWidth(1f);
        // The area under the line is filled at alpha 20 out of 255, so it shows as a faint tint.
        lineDataSet.setFillColor(Color.parseColor("#fd6802"));
        lineDataSet.setFillAlpha(20);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setVisible(true);

        LineData data = new LineData(lineDataSet);
        data.setDrawValues(false);
        // The chart is redrawn only after invalidate, so setData alone would not refresh it.
        product_details_fragment_price_chart.setData(data);
        product_details_fragment_price_chart.invalidate();
    }

    /**
     * 初始化 xy 轴等一系列控件
     */
    private void initLineChart() {
        // Must run after contentView is inflated; it also sets the xAxis and yAxis fields that
        // initChartData later relies on.
        product_details_fragment_price_chart = contentView.findViewById(R.id.product_details_fragment_price_chart);
        xAxis = product_details_fragment_price_chart.getXAxis();
        /**
         *  这一块是X 轴
         */
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setEnabled(true);
        // With granularity 1 the axis labels stay on whole indices, which are the only positions
        // that have a label in xVals.
        xAxis.setGranularity(1f);         // 设置两个 Value 之间的间隔，避免放大后，出现重复的 Value
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.color_777));// label 的颜色
        xAxis.setTextSize(9f);
        xAxis.setGridColor(getResources().getColor(R.color.color_E5E5E5));; // 设置网格线颜色
        xAxis.setAxisLineColor(getResources().getColor(R.color.color_E5E5E5)); // 设置 axis line 颜色

        /**
         * 这里这个是右边的Y坐标
         */
        product_details_fragment_price_chart.getAxisRight().setEnabled(false); //右侧的轴线不显示


        /**
         * 开始设定左侧的坐标颜色等
         */
        yAxis = product_details_fragment_price_chart.getAxisLeft();
        // The y axis starts at zero instead of at the lowest price, so small price changes look
        // flat against the full scale.
        yAxis.setAxisMinimum((float) 0);
        yAxis.setGridColor(getResources().getColor(R.color.color_E5E5E5)); // 设置网格线颜色
        yAxis.setAxisLineColor(getResources().getColor(R.color.color_E5E5E5)); //设置连接的颜色
        yAxis.setTextColor(getResources().getColor(R.color.color_777));// label 的颜色
        yAxis.setTextSize(9f);

        //这里是描述内容
        product_details_fragment_price_chart.getDescription().setEnabled(false);
        // --- 这一块的图例就设置为不显示
        product_details_fragment_price_chart.getLegend().setEnabled(false);
        product_details_fragment_price_chart.setNoDataTextColor(getResources().getColor(R.color.color_777));
        product_details_fragment_price_chart.setTouchEnabled(true);
        product_details_fragment_price_chart.setDuplicateParentStateEnabled(false); //触摸的时候，有没有相应的颜色，false没有，就是透明
        product_details_fragment_price_chart.setScaleYEnabled(true);
        product_details_fragment_price_chart.setScaleXEnabled(true);

        // Tapping a point updates the header price and date through chartLineClick.
        product_details_fragment_price_chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.v(TAG, "xValue:" + e.getX() + "yValue:" + e.getY());
                GoogleEventUtils.addGoogleEventWithTag("10040", mcontext);
                // The x value is the list index set in initChartData.
                int index = (int) e.getX();
                // chartLists may be cleared or replaced while the chart still shows old points, as
                // in a range switch, so an index outside the list is ignored.
                if (index < 0 || index >= chartLists.size()) {
                    return;
                }
                PriceTrackBean checkedBean = chartLists.get(index); //获取点击的bean
                chartLineClick(checkedBean);
            }


            @Override
            public void onNothingSelected() {

            }
        });

    }


    /**
     * 打开大表格模式
     */
    private void openChartExpandView() {
        PopupInfo popupInfo = new PopupInfo();
        // Width and height are crossed on purpose: the click handler requests landscape just
        // before this call.
        popupInfo.maxWidth = ScreenUtils.getScreenHeight(mcontext);
        popupInfo.maxHeight = ScreenUtils.getScreenWidth(mcontext);
        ChartExpandView expendChartView = new ChartExpandView(mcontext, itemBean, radiuButtonTag);
        expendChartView.popupInfo = popupInfo;
        expendChartView.show();
    }

    /**
     * Shows a point's price with two decimals and its time in the header. The phone price views
     * are hidden again on every call.
     */
    private void chartLineClick(PriceTrackBean checkedBean) {
        float m_local_price = Float.valueOf(checkedBean.m_local_price);
        NumberFormat formatter = new DecimalFormat("0.00");
        pcValue.setText(checkedBean.currencies.symbol + formatter.format(m_local_price));
        chartSelectTime.setText(checkedBean.time);

        phoneValue.setVisibility(View.GONE);
        phoneImage.setVisibility(View.GONE);
    }

    /**
     * 初始化 标注View
     */
    private void createMakerView() {
        MarkerView mv = new XYMakerView(mcontext, R.layout.item_chart_des_marker_item); // 自定义的标注布局，参数一：含有 MPAndroidChart 中的类对象的上下文；参数二：ResId
        product_details_fragment_price_chart.setMarker(mv);
        mv.setChartView(product_details_fragment_price_chart);  // 指定标注布局
    }


    /**
     * Posts the price-tracking request. Optional parameters are sent only when set: url when
     * real_url is non-empty, and price when cur_price is above zero. Any radiuButtonTag other than
     * 1 or 2 sends no day parameter.
     */
    private void getChartViewData() {
        loadingDialog.show();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sku_id", itemBean.sku_id);
        paramsMap.put("adid", itemBean.adid);
        if (StringUtils.isNotEmpty(itemBean.real_url)) {
            paramsMap.put("url", itemBean.real_url);
        }
        if (itemBean.cur_price > 0) {
            paramsMap.put("price", itemBean.cur_price);
        }
        if (radiuButtonTag == 1) {
            paramsMap.put("day", "90");
        } else if (radiuButtonTag == 2) {
            paramsMap.put("day", "180");
        }

        String api = "Item/priceTracking";
        OkHttpClientUtil.getInstance().postDataAsync(api, paramsMap, new OkHttpClientUtil.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws Exception {
                // The callback is not on the UI thread, so the chart is drawn through
                // runOnUiThread further down.
                String json = response.body().string();
                Gson parser = new Gson();
                Type type = new TypeToken<BaseBean<ArrayList<PriceTrackBean>>>() {
                }.getType();
                BaseBean<ArrayList<PriceTrackBean>> chartWrap = parser.fromJson(json, type);
                // The loading dialog is closed before the code is checked, so it closes for both
                // success and error replies.
                loadingDialog.dismiss();
                if (chartWrap.code == 200) {
                    if (chartWrap.data != null) {
                        chartLists = chartWrap.data;
                        if (chartLists.size() > 0) {
                            // The heave of the last point becomes the code for the price tab
                            // image: "1" gives 1, "-1" gives 2, and empty or any other value gives
                            // 0.
                            String heave = chartLists.get(chartLists.size() - 1).heave;
                            int showCode = 0;
                            if (StringUtils.isNotEmpty(heave)) {
                                if (StringUtils.equalsIgnoreCase("1", heave)) {
                                    showCode = 1;
                                } else if (StringUtils.equalsIgnoreCase("-1", heave)) {
                                    showCode = 2;
                                } else {
                                    showCode = 0;
                                }
                            }
                            // This is posted only when the list has points; an empty list leaves
                            // the tab image unchanged.
                            EventBus.getDefault().post(new PriceTabImageRefreshEvent(showCode));
                        }

                        FragmentActivity activity = getActivity();
                        // Once the fragment is detached, getActivity returns null and the chart
                        // update is skipped.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //在主线程上干的事情
                                initChartData();
                            }
                        });
                    }
                } else {
                    // A non-200 code shows the server's errMsg, and chartLists keeps its previous
                    // contents.
                    CustomToastUtil.showToast(mcontext, chartWrap.errMsg);
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A transport failure also closes the dialog and shows the exception message.
                loadingDialog.dismiss();
                CustomToastUtil.showToast(mcontext, e.getMessage());
            }
        });

    }

    /**
     * Builds the whole page once, from the item passed in the arguments, and starts the first
     * chart load.
     */
    private void initSubViews() {
        String stringExtra = getArguments().getString("SearchBean");
        if (StringUtils.isNotEmpty(stringExtra)) {
            Gson parser = new Gson();
            Type type = new TypeToken<SearchItemBean>() {
            }.getType();
            // Gson rebuilds the item from the JSON argument; when the argument is empty, itemBean
            // keeps its previous value.
            itemBean = parser.fromJson(stringExtra, type);
        }

        contentView.findViewById(R.id.product_details_fragment_price_ll_min_price).setVisibility(View.GONE);
        contentView.findViewById(R.id.product_details_fragment_price_cb_collect).setVisibility(View.GONE);
        pcImage = contentView.findViewById(R.id.pcImage);
        phoneImage = contentView.findViewById(R.id.phoneImage);
        pcValue = contentView.findViewById(R.id.pcValue);
        phoneValue = contentView.findViewById(R.id.phoneValue);
        // The phone price views start hidden, and chartLineClick keeps them hidden.
        phoneValue.setVisibility(View.GONE);
        phoneImage.setVisibility(View.GONE);
        chartSelectTime = contentView.findViewById(R.id.chartSelectTime);
        maxValueTv = contentView.findViewById(R.id.maxValue);
        minValueTv = contentView.findViewById(R.id.minValue);
        //放大按钮 --- ChartExpandView
        ImageView expandChartView = contentView.findViewById(R.id.expandChartView);
        expandChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10041", mcontext);
                // Landscape is requested before the popup opens, so the popup's crossed size
                // limits match the rotated screen.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                openChartExpandView();
            }
        });

        initLineChart();

        //这里放一个记录 -- 首次收藏的价格 当前收藏的价格 --- 如果不是收藏的值就直接写0，如果= 0的话 --- 就不展示了
        View favoriteStatusView = contentView.findViewById(R.id.favoriteStatusView);
        // The comparison block appears only for favorites, where is_favorite is "1" in any letter
        // case.
        if (StringUtils.equalsIgnoreCase("1", itemBean.is_favorite)) {
            favoriteStatusView.setVisibility(View.VISIBLE);

            TextView favoritedInfoTv = contentView.findViewById(R.id.favoritedInfo_tv);
            TextView currentFavoriteInfoTv = contentView.findViewById(R.id.currentFavoriteInfo_tv);
            ImageView favoriteImage = contentView.findViewById(R.id.favoritteImage_iv);

            // A favorite price of "0" hides the block again, but the texts below are still filled
            // in.
            if (StringUtils.equalsIgnoreCase("0", itemBean.fav_price)) {
                favoriteStatusView.setVisibility(View.GONE);
            }

            favoritedInfoTv.setText(itemBean.currencies.symbol + " " + itemBean.fav_price + " ("
                    + TimeUtil.stampToDateAndFormat(itemBean.fav_time.intValue(), "yyyy-MM-dd") + ")");

            // When there is no recent price, or it is "0", both lines show the original favorite
            // price and the no-change icon.
            if (StringUtils.isEmpty(itemBean.recent_fav_price) || StringUtils.equalsIgnoreCase("0", itemBean.recent_fav_price)) {
                currentFavoriteInfoTv.setText(itemBean.currencies.symbol + " " + itemBean.fav_price + " ("
                        + TimeUtil.stampToDateAndFormat(itemBean.fav_time.intValue(), "yyyy-MM-dd") + ")");
                favoriteImage.setImageDrawable(mcontext.getDrawable(R.mipmap.detail_price_no_change));
            } else {
                currentFavoriteInfoTv.setText(itemBean.currencies.symbol + " " + itemBean.recent_fav_price + " ("
                        + TimeUtil.stampToDateAndFormat(itemBean.recent_fav_time.intValue(), "yyyy-MM-dd") + ")");
                //这里就是根据商品价格比较计算出来的，就是提图标的
                Double oldprice = Double.valueOf(itemBean.fav_price);
                Double newPrice = Double.valueOf(itemBean.recent_fav_price);
                if (oldprice > newPrice) {
                    favoriteImage.setImageDrawable(mcontext.getDrawable(R.mipmap.detail_price_drop));
                } else if (oldprice < newPrice) {
                    favoriteImage.setImageDrawable(mcontext.getDrawable(R.mipmap.detail_price_up));
                } else if (oldprice.doubleValue() == newPrice.doubleValue()) {
                    favoriteImage.setImageDrawable(mcontext.getDrawable(R.mipmap.detail_price_no_change));
                }
            }
        } else {
            favoriteStatusView.setVisibility(View.GONE);
        }





        // Each listener acts only when its button becomes checked, so the unchecked event from the
        // other button does not start a second request.
        RadioButton threeMoneyView = contentView.findViewById(R.id.product_details_fragment_price_rb_three_months);
        RadioButton halfAYearView = contentView.findViewById(R.id.product_details_fragment_price_rb_half_a_year);


        //3个月的顶部按钮滑动切换的逻辑 -- look
        threeMoneyView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radiuButtonTag = 1;
                    // Clearing the list first lets the chart selection listener ignore taps on old
                    // points until new data arrives.
                    chartLists.clear();
                    GoogleEventUtils.addGoogleEventWithTag("10038", mcontext);
                    getChartViewData();
                }
            }
        });
        //半年
        halfAYearView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GoogleEventUtils.addGoogleEventWithTag("10039", mcontext);
                    radiuButtonTag = 2;
                    chartLists.clear();
                    getChartViewData();
                }
            }
        });

        // The alert summary is shown only for favorites; otherwise it stays hidden until a
        // favorite-added event arrives.
        priceTrackerContent = contentView.findViewById(R.id.priceTrackerContentTextView);
        if (StringUtils.equalsIgnoreCase("1", itemBean.is_favorite)) {
            setPriceTrackerContent(itemBean.drop_price, itemBean.rise_price, itemBean.last_notify_time);
        } else {
            priceTrackerContent.setVisibility(View.GONE);
        }

        LinearLayout remindButtonView = contentView.findViewById(R.id.remingButtonView);
        // Opens the price-alert popup at full screen width, with a height cap of 480 dp and
        // dragging turned off.
        remindButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10043", mcontext);
                //跳转调价
                Context context = PriceFragment.this.mcontext;
                PopupInfo popupInfo = new PopupInfo();
                popupInfo.maxWidth = ScreenUtils.getScreenWidth(PriceFragment.this.mcontext);
                popupInfo.maxHeight = ScreenUtils.dp2px(480);

                popupInfo.enableDrag = false;
                RemindPopView remindPopView = new RemindPopView(PriceFragment.this.mcontext, PriceFragment.this.itemBean);
                remindPopView.popupInfo = popupInfo;
                remindPopView.show();

            }
        });

        // The first load uses the default radiuButtonTag of 1, so it asks for 90 days.
        getChartViewData();
    }


    /**
     * Builds the alert text on the UI thread, so the network callback in remindPageButtonClick can
     * call it directly. The symbol comes from fav_currencies when present, else from currencies. A
     * drop price above zero adds the R.string.price prefix and " < symbol price ". A rise price
     * above zero adds R.string.or_price and " > symbol price". A notify time above zero adds a new
     * line with the deadline date.
     */
    private void setPriceTrackerContent(float drop_price, float rise_price, Long last_notify_time) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String symbolString = (itemBean.fav_currencies ==null?itemBean.currencies:itemBean.fav_currencies).symbol;

                priceTrackerContent.setVisibility(View.VISIBLE);
                String startPriceString = "";
                String lastString = "";
                String endPriceString = "";
                String nextTiemString = "";
                if (drop_price > 0) {
                    // Floats are joined as Java prints them. For example, drop 5.0 with symbol "$"
                    // gives " < $ 5.0 " and not "5.00".
                    startPriceString = " < " + symbolString + " " + drop_price + " ";
                    lastString = mcontext.getString(R.string.price);
                }

                if (rise_price > 0) {
                    endPriceString = " > " + symbolString + " " + rise_price;
                    nextTiemString = mcontext.getString(R.string.or_price);
                }

                String lastNotify = "";
                if (last_notify_time > 0) {
                    lastNotify = "\n" + mcontext.getString(R.string.tracker_deadline) + " " + TimeUtil.stampToDateAndFormat(last_notify_time, "yyyy-MM-dd");
                }
                // With drop 5.0, rise 9.0 and no notify time, the text is the price prefix + " < $
                // 5.0 " + the or-price text + " > $ 9.0".
                String priceText = lastString + startPriceString + nextTiemString + endPriceString + lastNotify;

                // Each orange span covers the first match of its part; an empty part gives indexOf
                // 0 and an empty range from 0 to 0.
                int priceStartIndex = priceText.indexOf(startPriceString);
                int priceEndIndex = priceText.indexOf(startPriceString) + startPriceString.length();
                MultiActionClickableSpan start_price = new MultiActionClickableSpan(priceStartIndex, priceEndIndex,
                        mcontext.getColor(R.color.color_orange), false, false, null);

                int orPriceStartIndex = priceText.indexOf(endPriceString);
                int orPriceEndIndex = priceText.indexOf(endPriceString) + endPriceString.length();
                MultiActionClickableSpan end_price = new MultiActionClickableSpan(orPriceStartIndex, orPriceEndIndex,
                        mcontext.getColor(R.color.color_orange), false, false, null);

                // Both spans are passed every time, even when one of them covers nothing.
                priceTrackerContent.setText(priceText, new MultiActionClickableSpan[]{start_price, end_price});
            }
        });
    }

    /**
     * Keeps the alert text in step with favorite changes. "add" takes the event's item as the new
     * itemBean and shows the text; "delete" only hides it; any other status is ignored. This
     * fragment also gets the "add" event it posts itself after a successful addFav.
     */
    @Subscribe
    public void favoriteButtonClick(FavoriteButtonClickEvent event) {
        String status = event.statusName;
        if (StringUtils.equalsIgnoreCase("add", status)) {
            itemBean = event.itemBean;
            refreshMultiActionTextView(true);
        } else if (StringUtils.equalsIgnoreCase("delete", status)) {
            refreshMultiActionTextView(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_price, container, false);
        mcontext = getActivity();
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        EventBus.getDefault().register(this);
        initSubViews();
        return contentView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Matches the register call in onCreateView, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


    public void refreshMultiActionTextView(boolean show) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    setPriceTrackerContent(itemBean.drop_price, itemBean.rise_price, itemBean.last_notify_time);
                } else {
                    priceTrackerContent.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Handles the alert popup's choice. The email button opens NotificationActivity when the user
     * is logged in, and LoginActivity otherwise. The other choice posts Favorite/addFav with the
     * chosen drop price, tracking time and optional rise price.
     */
    @Subscribe
    public void remindPageButtonClick(RemindPageButtonEvent event) {
        boolean isEmailButton = event.isEmailButton;
        if (isEmailButton) {
            //跳转到邮箱提示
            Intent intent = null;
            if (UserInfoUtil.checekIsLogin()) {
                //登录了
                intent = new Intent(mcontext, NotificationActivity.class);
            } else {
                intent = new Intent(mcontext, LoginActivity.class);
            }
            startActivity(intent);
        } else {
            //这里去添加 -- 这个必定没有收藏的了 --- 直接掉收藏的接口
            float whenPrice = event.whenPrice;
            float orPrice = event.orPrice;
            int trackerTime = event.trackerTime;

            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("sku_id", itemBean.sku_id);
            paramsMap.put("adid", itemBean.adid);
            // The tracking time goes under the key "last_notiy_time", spelled as the request
            // expects.
            paramsMap.put("last_notiy_time", trackerTime);
            paramsMap.put("drop_price", whenPrice);

            if (StringUtils.isNotEmpty(itemBean.title)) {
                paramsMap.put("title", itemBean.title);
            }
            // Rise price, current price and currency code are sent only when set: above zero, or a
            // non-empty string.
            if (orPrice > 0) {
                paramsMap.put("rise_price", orPrice);
            }
            if (itemBean.cur_price > 0) {
                paramsMap.put("curCurrencyPrice", itemBean.cur_price);
            }

            if (itemBean.currency != null) {
                if (StringUtils.isNotEmpty(itemBean.currency)) {
                    paramsMap.put("curCurrencyCode", itemBean.currency);

                }
            }
            paramsMap.put("is_popup", 1);

            OkHttpClientUtil.getInstance().postDataAsync("Favorite/addFav", paramsMap, new OkHttpClientUtil.MyNetCall() {

                @Override
                public void success(Call call, Response response) throws Exception {
                    String json = response.body().string();
                    Gson parser = new Gson();
                    Type type = new TypeToken<BaseBean<AddFavoriteBean>>() {
                    }.getType();
                    BaseBean<AddFavoriteBean> wrapperBean = parser.fromJson(json, type);
                    // A non-200 reply changes nothing and shows no message; only transport
                    // failures reach the toast below.
                    if (wrapperBean.code == 200) {
                        itemBean.is_favorite = "1";
                        AddFavoriteBean dataBean = wrapperBean.data;
                        if (dataBean != null) {
                            // Without data in the reply, the current time in seconds is used
                            // instead: 12,345 ms divided by 1000 gives 12.
                            itemBean.last_notify_time = dataBean.last_notify_time;
                        } else {
                            itemBean.last_notify_time = System.currentTimeMillis() / 1000;
                        }

                        if (itemBean.currencies != null) {
                            // Copies the currency, so setPriceTrackerContent shows the symbol the
                            // alert was set in.
                            itemBean.fav_currencies = itemBean.currencies;
                        }

                        itemBean.drop_price = whenPrice;
                        itemBean.last_time = trackerTime;
                        if (orPrice > 0) {
                            itemBean.rise_price = orPrice;
                        }

                        // After these updates, other screens hear about the new favorite, the same
                        // itemBean is saved to the recent list, and the alert text is redrawn with
                        // the new prices.
                        EventBus.getDefault().post(new InsideAddFavoriteSuccessEvent());
                        EventBus.getDefault().post(new FavoriteButtonClickEvent("add", itemBean));
                        RecentlyListUtil.saveOrUpdateData(itemBean);
                        setPriceTrackerContent(whenPrice, orPrice, itemBean.last_notify_time);
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    CustomToastUtil.showToast(mcontext, e.getMessage());
                }
            });
        }
    }
}
