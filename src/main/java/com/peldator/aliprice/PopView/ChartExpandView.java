/*
 * Shows a full-screen popup with a zoomable price-history line chart for one item, plus an
 * optional panel comparing its favorited price with a more recent one. On creation, initSubViews
 * wires the views, the close button and two range radio buttons, then initLineChart styles the
 * chart and getChartViewData posts the item's identifiers and chosen range to the price-tracking
 * endpoint. A successful response replaces chartLists, posts a PriceTabImageRefreshEvent derived
 * from the newest entry, and then, on the UI thread, initChartData plots the entries and fills the
 * min, max and selected-point labels. chartLists is shared state: the chart's selection listener
 * indexes it by a point's x position, and chartLineClick copies one entry into the selection
 * labels.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.PriceTrackBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Events.PriceTabImageRefreshEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Tools.ViewPagerLineChart;
import com.peldator.aliprice.Utils.CustomToastUtil;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.OkHttpClientUtil;
import com.peldator.aliprice.Utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.impl.FullScreenPopupView;


import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;
import okhttp3.Call;
import okhttp3.Response;

public class ChartExpandView extends FullScreenPopupView {
    private ViewPagerLineChart product_details_fragment_price_chart;
    private Context mcontext;
    /**
     * Range selector: 1 requests 90 days and 2 requests 180 days in getChartViewData; any other
     * value sends no day parameter at all.
     */
    private int radiuButtonTag;
    private XAxis xAxis;
    private YAxis yAxis;
    private TextView minValueTv;
    private TextView maxValueTv;
    private ImageView pcImage;
    private ImageView phoneImage;
    private TextView pcValue;
    private TextView phoneValue;
    private TextView chartSelectTime;
    private SearchItemBean itemBean;
    private LoadingDialog loadingDialog;
    /**
     * Points currently plotted, ordered as returned by the server; each entry's list position is
     * also its x value on the chart.
     */
    public ArrayList<PriceTrackBean> chartLists = new ArrayList<>();

    /**
     * Only stores its arguments; no views are looked up until onCreate runs, because contentView
     * is not inflated yet.
     */
    public ChartExpandView(Context context, SearchItemBean itemBean, int radiuButtonTag) {
        super(context);
        this.mcontext = context;
        this.itemBean = itemBean;
        this.radiuButtonTag = radiuButtonTag;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popview_chart_expand_view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One dialog serves every request: getChartViewData shows it and both network callbacks
        // dismiss it.
        loadingDialog = new LoadingDialog(mcontext);
        loadingDialog.backGround();
        initSubViews();

    }

    private void initLineChart() {
        product_details_fragment_price_chart = contentView.findViewById(R.id.product_details_fragment_price_chart);

        // x axis appearance
        xAxis = product_details_fragment_price_chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setEnabled(true);
        // A granularity of 1 keeps axis labels on whole indices, so every label maps to exactly
        // one entry in the time list set in initChartData.
        xAxis.setGranularity(1.0F);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.color_777));
        xAxis.setTextSize(9f);
        xAxis.setGridColor(getResources().getColor(R.color.color_E5E5E5));
        xAxis.setAxisLineColor(getResources().getColor(R.color.color_E5E5E5));

        product_details_fragment_price_chart.getAxisRight().setEnabled(false);
        // left y axis appearance
        yAxis = product_details_fragment_price_chart.getAxisLeft();
        // Pinning the minimum to zero keeps the baseline at zero, so small price changes are not
        // stretched to fill the chart height.
        yAxis.setAxisMinimum(0.0F);
        yAxis.setGridColor(getResources().getColor(R.color.color_E5E5E5));
        yAxis.setAxisLineColor(getResources().getColor(R.color.color_E5E5E5));
        yAxis.setTextColor(getResources().getColor(R.color.color_777));
        yAxis.setTextSize(9f);

        product_details_fragment_price_chart.getDescription().setEnabled(false);

        product_details_fragment_price_chart.getLegend().setEnabled(false);


        product_details_fragment_price_chart.setNoDataTextColor(getResources().getColor(R.color.color_777));
        product_details_fragment_price_chart.setTouchEnabled(true);
        product_details_fragment_price_chart.setDuplicateParentStateEnabled(true);
        product_details_fragment_price_chart.setScaleYEnabled(true);
        product_details_fragment_price_chart.setScaleXEnabled(true);
        product_details_fragment_price_chart.setDragXEnabled(true);
        product_details_fragment_price_chart.setDragYEnabled(true);
        product_details_fragment_price_chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                GoogleEventUtils.addGoogleEventWithTag("10040", mcontext);
                int x = (int) e.getX();
                // After a range switch clears chartLists, the old points stay on screen until new
                // data arrives, and this guard stops a tap on them from indexing past the list.
                if (x < 0 || x >= chartLists.size()) {
                    return;
                }
                // The selected value is cast to int and used as an index into chartLists. This
                // lines up only because initChartData builds each Entry with its list position i as
                // the first argument.
                PriceTrackBean priceTrackBean = chartLists.get(x);
                chartLineClick(priceTrackBean);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void initChartData() {
        // Fills the selection labels with the newest entry before any tap; it needs a non-empty
        // list, which the only caller checks first.
        chartLineClick(chartLists.get(chartLists.size() - 1));
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<String> timeList = new ArrayList<>();

        // Min and max are seeded from the first entry, and that entry's currency symbol is used
        // for both labels; a price string Float.valueOf cannot parse throws NumberFormatException
        // here.
        PriceTrackBean ptb = chartLists.get(0);
        float max = Float.valueOf(ptb.m_local_price);
        float min = Float.valueOf(ptb.m_local_price);

        for (int i = 0; i < chartLists.size(); i++) {
            PriceTrackBean priceTrackBean = chartLists.get(i);
            float price = Float.valueOf(priceTrackBean.m_local_price);
            if (price > max) {
                max = price;
            }

            if (price < min) {
                min = price;
            }

            timeList.add(priceTrackBean.time);
            // Using i as x ties each point to its chartLists index and to timeList position i,
            // which the selection listener and the axis formatter both rely on.
            values.add(new Entry(i, Float.valueOf(priceTrackBean.m_local_price)));
        }
        // Prices "3.5", "2", "4.25" give max 4.25 and min 2.0, shown as the symbol followed by
        // "4.25" and "2.00".
        DecimalFormat df = new DecimalFormat("0.00");

        maxValueTv.setText(ptb.currencies.symbol + df.format(max));
        minValueTv.setText(ptb.currencies.symbol + df.format(min));

        // IndexAxisValueFormatter turns an x value into the time string at that index, so x 2 is
        // labelled with the third entry's time.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(timeList));
        xAxis.setValueFormatter(new IndexAxisValueFormatter(timeList));

        LineDataSet set1;
        set1 = new LineDataSet(values, "");

        set1.setHighLightColor(getResources().getColor(R.color.color_orange));
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setDrawCircles(false);

        int orange = getResources().getColor(R.color.color_orange);
        set1.setColor(orange);
        int secondOrange = getResources().getColor(R.color.color_orange);
        set1.setCircleColor(secondOrange);

        set1.setLineWidth(1f);
        set1.setFillColor(Color.parseColor("#fd6802"));
        // An alpha of 20 out of 255 leaves only a faint tint under the line.
        set1.setFillAlpha(20);
        set1.setDrawFilled(true);
        set1.setVisible(true);

        // create a data object with the data sets
        LineData data = new LineData(set1);
        // Per-point value labels are turned off; prices appear only through the selection labels
        // and the min and max fields.
        data.setDrawValues(false);

        // set data
        product_details_fragment_price_chart.setData(data);
        product_details_fragment_price_chart.invalidate();
    }

    /**
     * Shows one entry's price and time in the selection area, hiding the second value and its icon
     * each time; price "12.5" with symbol "$" shows "$12.50".
     */
    private void chartLineClick(PriceTrackBean priceTrackBean) {
        float price = Float.valueOf(priceTrackBean.m_local_price);
        DecimalFormat df = new DecimalFormat("0.00");
        pcValue.setText(priceTrackBean.currencies.symbol + df.format(price));
        chartSelectTime.setText(priceTrackBean.time);
        phoneValue.setVisibility(View.GONE);
        phoneImage.setVisibility(View.GONE);

    }

    /**
     * Builds the request from the item and current range and posts it asynchronously; the results
     * come back only through the callback below.
     */
    private void getChartViewData() {
        loadingDialog.show();
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("sku_id", itemBean.sku_id);
        dataMap.put("adid", itemBean.adid);
        // The url and price keys are sent only when they hold something: a non-empty url and a
        // price above zero.
        if (StringUtils.isNotEmpty(itemBean.real_url)) {
            dataMap.put("url", itemBean.real_url);
        }
        if (itemBean.cur_price > 0) {
            dataMap.put("price", itemBean.cur_price);
        }


        if (radiuButtonTag == 1) {
            dataMap.put("day", "90");
        } else if (radiuButtonTag == 2) {
            dataMap.put("day", "180");
        }


        OkHttpClientUtil.getInstance().postDataAsync("Item/priceTracking", dataMap,
                new OkHttpClientUtil.MyNetCall() {

                    @Override
                    public void success(Call call, Response response) throws Exception {
                        Gson gson = new Gson();
                        // The body is parsed into BaseBean with a TypeToken so that Gson keeps the
                        // generic list type of PriceTrackBean.
                        String json = response.body().string();
                        BaseBean<ArrayList<PriceTrackBean>> retJson = gson.fromJson(json, new TypeToken<BaseBean<ArrayList<PriceTrackBean>>>() {
                        }.getType());
                        // Dismissed before the code check, so the dialog closes on both the
                        // success and the error path.
                        loadingDialog.dismiss();
                        if (retJson.code == 200) {
                            ArrayList<PriceTrackBean> data = retJson.data;
                            if (data!=null){
                                // The list is replaced, not merged, so a range switch never mixes
                                // old and new points; a null data field leaves the previous list
                                // untouched.
                                chartLists = data;
                                if (chartLists.size() > 0) {

                                    // status changes from 0 only through the StringUtils.equalsIgnoreCase checks on the
                                    // last entry's heave. "1" gives 1 and "-1" gives 2.
                                    int status = 0;

                                    PriceTrackBean bean = chartLists.get(chartLists.size() - 1);

                                    String heave = bean.heave;

                                    if (StringUtils.isNotEmpty(heave)) {
                                        if (StringUtils.equalsIgnoreCase("1", heave)) {
                                            status = 1;
                                        } else if (StringUtils.equalsIgnoreCase("-1", heave)) {
                                            status = 2;
                                        } else {
                                            status = 0;
                                        }
                                    } else {
                                        status = 0;
                                    }


                                    // Posted whenever the list is non-empty, even when status
                                    // stays 0, so subscribers always get the newest trend.
                                    EventBus.getDefault().post(new PriceTabImageRefreshEvent(status));

                                }
                                if (chartLists.size() > 0) {
                                    // Chart and label updates are moved to the UI thread because
                                    // views must not be touched from the network callback.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initChartData();
                                        }
                                    });
                                }
                            }

                        } else {
                            // A non-200 code shows the server's errMsg and leaves the chart as it
                            // was.
                            CustomToastUtil.showToast(mcontext, retJson.errMsg);
                        }
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        // A transport failure shows the exception message; chartLists keeps
                        // whatever it last held, which is empty after a range switch.
                        loadingDialog.dismiss();
                        CustomToastUtil.showToast(mcontext, e.getMessage());
                    }
                });
    }

    /**
     * Looks up the popup's views, sets up the favorite panel and range buttons, then styles the
     * chart and starts the first load, in that order.
     */
    private void initSubViews() {
        pcImage = findViewById(R.id.pcImage);
        phoneImage = findViewById(R.id.phoneImage);
        pcValue = findViewById(R.id.pcValue);
        phoneValue = findViewById(R.id.phoneValue);
        phoneValue.setVisibility(View.GONE);
        phoneImage.setVisibility(View.GONE);


        maxValueTv = findViewById(R.id.maxValue);
        minValueTv = findViewById(R.id.minValue);

        ImageView closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10042", mcontext);
                // Closing also asks the host activity for portrait orientation.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        chartSelectTime = findViewById(R.id.chartSelectTime);

        /**
         * 是收藏的商品，展示头部收藏期间变化信息
         */
        View favoriteStatusView = (View) contentView.findViewById(R.id.favoriteStatusView);
        // The favorite panel appears only when is_favorite equals "1", ignoring case; for any
        // other value, null included, it stays hidden.
        if (StringUtils.equalsIgnoreCase("1", itemBean.is_favorite)) {
            /**
             * 展示当前商品的收藏信息
             */
            favoriteStatusView.setVisibility(View.VISIBLE);
            TextView favoritedInfo_tv = (TextView) contentView.findViewById(R.id.favoritedInfo_tv);
            TextView currentFavoriteInfo_tv = (TextView) contentView.findViewById(R.id.currentFavoriteInfo_tv);
            ImageView favoritteImage_iv = (ImageView) contentView.findViewById(R.id.favoritteImage_iv);

            /**
             * 商品的favprice为0时，隐藏收藏状态的样式
             */
            if(StringUtils.equalsIgnoreCase("0", itemBean.fav_price)){
                favoriteStatusView.setVisibility(View.GONE);
            }
            // The texts are filled even if the panel was just hidden; fav_time is narrowed with
            // intValue before being formatted as yyyy-MM-dd.
            favoritedInfo_tv.setText(itemBean.currencies.symbol + " " + itemBean.fav_price + " (" + TimeUtil.stampToDateAndFormat(itemBean.fav_time.intValue(), "yyyy-MM-dd") + ")");
            /**
             * 当前价格为0时 变化图标为默认箭头
             */
            if (!StringUtils.isEmpty(itemBean.recent_fav_price) && !StringUtils.equalsIgnoreCase("0", itemBean.recent_fav_price)) {
                // Example: fav_price "10" with recent_fav_price "8" picks the drop icon, "8" with
                // "10" picks the up icon, and equal values pick no-change; strings Double.valueOf
                // cannot parse throw NumberFormatException.
                currentFavoriteInfo_tv.setText(itemBean.currencies.symbol + " " + itemBean.recent_fav_price + " (" + TimeUtil.stampToDateAndFormat(itemBean.recent_fav_time.intValue(), "yyyy-MM-dd") + ")");
                /**
                 * 收藏期间的价格涨跌标签
                 */
                 if (Double.valueOf(itemBean.fav_price) > Double.valueOf(itemBean.recent_fav_price)) {
                    favoritteImage_iv.setImageDrawable(mcontext.getDrawable(R.mipmap.detail_price_drop));
                } else if (Double.valueOf(itemBean.fav_price) < Double.valueOf(itemBean.recent_fav_price)) {
                    favoritteImage_iv.setImageDrawable(mcontext.getDrawable(R.mipmap.detail_price_up));
                } else if (Double.valueOf(itemBean.fav_price).doubleValue() == Double.valueOf(itemBean.recent_fav_price).doubleValue()) {
                    favoritteImage_iv.setImageDrawable(mcontext.getDrawable(R.mipmap.detail_price_no_change));
                }
            } else {
                // With no usable recent price, the current row repeats the favorited price and
                // time and shows the no-change icon.
                currentFavoriteInfo_tv.setText(itemBean.currencies.symbol + " " + itemBean.fav_price + " (" + TimeUtil.stampToDateAndFormat(itemBean.fav_time.intValue(), "yyyy-MM-dd") + ")");
                favoritteImage_iv.setImageDrawable(mcontext.getDrawable(R.mipmap.detail_price_no_change));
            }
        } else {
            favoriteStatusView.setVisibility(View.GONE);
        }

        RadioButton threeMonthsRB = (RadioButton) contentView.findViewById(R.id.product_details_fragment_price_rb_three_months);
        RadioButton halfAYearRB = (RadioButton) contentView.findViewById(R.id.product_details_fragment_price_rb_half_a_year);
        // Each listener reacts only when its button becomes checked, so unchecking the other
        // button does not start a second request.
        threeMonthsRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    GoogleEventUtils.addGoogleEventWithTag("10038", mcontext);
                    radiuButtonTag = 1;
                    chartLists.clear();
                    getChartViewData();
                }
            }
        });

        halfAYearRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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

        // Mirrors the starting range in the radio group; a tag other than 1 or 2 leaves both
        // buttons unchecked.
        if (radiuButtonTag == 1) {
            threeMonthsRB.setChecked(true);
        } else if (radiuButtonTag == 2) {
            halfAYearRB.setChecked(true);
        }
        // The chart must be set up before any response reaches initChartData, which uses xAxis and
        // the chart field.
        initLineChart();
        getChartViewData();
    }


}
