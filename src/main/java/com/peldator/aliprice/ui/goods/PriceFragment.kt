/*
 * Shows one product's price history as a line chart and lets the user add it to or remove it from
 * favorites. The host passes skuId, adId, the favorite flag and shareMoney through fActivityData,
 * which must run before initView and initData for those values to be used. initData shows a
 * spinning loader and asks the ViewModel for the three-month price track. The LiveData observers
 * registered in onViewModelData then close the loader and progress dialog, draw the chart, show
 * toasts and post RefreshFavoriteListEvent after favorite changes. The two radio buttons ask for
 * the track again over the other period.
 */
package com.peldator.aliprice.ui.goods

import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.peldator.aliprice.R
import com.peldator.aliprice.base.BaseFragment
import com.peldator.aliprice.bean.PriceTrackModel
import com.peldator.aliprice.event.RefreshFavoriteListEvent
import com.peldator.aliprice.showToast
import com.peldator.aliprice.ui.goods.viewmodel.ProductDetailsViewModel
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.TimeUtil
import com.peldator.aliprice.utils.clickDelay
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import kotlinx.android.synthetic.main.fragment_price.*
import org.greenrobot.eventbus.EventBus

class PriceFragment : BaseFragment() {
    /**
     * Only sets the checkbox's starting state in initView. Later toggles are not written back
     * here.
     */
    private var isFavorite = false

    private var skuId: Long = 0L
    private var adId: Int = 0

    /**
     * Lazy, so the ViewModel is fetched on first use and scoped to this fragment through
     * ViewModelProviders.of(this).
     */
    private val priceVm by lazy {
        ViewModelProviders.of(this)
            .get(ProductDetailsViewModel::class.java)
    }

    private val anim by lazy {
        AnimationUtils.loadAnimation(mActivity, R.anim.loading)
    }
    /**
     * Passed unchanged as the last argument of every priceTrack call. Only fActivityData sets it.
     */
    private var shareMoney = 0.0
    /**
     * Assigned in initLineChart. initChartData sets its formatter, so chart data arriving before
     * initView would throw UninitializedPropertyAccessException.
     */
    private lateinit var xAxis: XAxis

    companion object {
        private val TAG: String = PriceFragment::class.java.simpleName

        /**
         * Passed as the period argument of priceTrack. The first load uses THREE_MONTHS.
         */
        private const val THREE_MONTHS = 90
        private const val HALF_A_YEAR = 180
    }


    override fun layoutView(): Int {
        return R.layout.fragment_price
    }

    override fun initView() {
        product_details_fragment_price_cb_collect.isChecked = isFavorite
        priceContentView.visibility = View.GONE
        loadingDialog.backGround()
        initLineChart()
    }

    override fun viewListener() {
        // The checkbox state at click time picks the request: checked adds the favorite, unchecked
        // deletes it. Either result is handled by the matching observer.
        product_details_fragment_price_cb_collect.clickDelay {
            showProgressDialog()
            if (product_details_fragment_price_cb_collect.isChecked) {
                priceVm.addFavorite(adId, skuId)
            } else {
                priceVm.delFavorite(adId, skuId)
            }
        }
        // A radio group also fires this listener for the button being unchecked. The isChecked
        // test makes only the newly selected period send a request.
        product_details_fragment_price_rb_three_months.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                showProgressDialog()
                priceVm.priceTrack(adId, skuId, THREE_MONTHS,shareMoney)
            }

        }
        product_details_fragment_price_rb_half_a_year.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                showProgressDialog()
                priceVm.priceTrack(adId, skuId, HALF_A_YEAR,shareMoney)
            }

        }
    }

    override fun initData() {
        showView()
        priceVm.priceTrack(adId, skuId, THREE_MONTHS,shareMoney)
    }

    override fun onViewModelData() {
        // A null message falls back to net_error. disMissView runs here too, so a failed load
        // shows the content area instead of leaving the loader spinning.
        priceVm.errNetWork.observe(this, Observer {
            mActivity.showToast(it ?: getString(R.string.net_error))
            disMissProgressDialog()
            disMissView()
        })
        // Both favorite results post RefreshFavoriteListEvent, so EventBus subscribers can reload
        // their favorite lists.
        priceVm.addFavorite.observe(this, Observer {
            mActivity.showToast(it)
            disMissProgressDialog()
            EventBus.getDefault().post(RefreshFavoriteListEvent())
        })
        priceVm.delFavorite.observe(this, Observer {
            mActivity.showToast(it)
            disMissProgressDialog()
            EventBus.getDefault().post(RefreshFavoriteListEvent())

        })
        // A null model leaves the chart unchanged, but the loader and dialog are still closed.
        priceVm.priceTrackDatas.observe(this, Observer {
            it?.let { priceTrackModel ->
                initChartData(priceTrackModel)

            }
            disMissView()
            disMissProgressDialog()
            ALogUtils.e(TAG, "整理好的价格:$it")
        })
        priceVm.minPrice.observe(this, Observer {
            product_details_fragment_price_tv_min_price.text=it
        })
    }

    /**
     * Stops the animation before hiding the image, then shows the content.
     */
    private fun disMissView() {
        product_details_fragment_price_ll_content_iv_loading.clearAnimation()
        product_details_fragment_price_ll_content_iv_loading.visibility = View.GONE
        product_details_fragment_price_ll_content.visibility = View.VISIBLE
    }

    /**
     * The content uses INVISIBLE rather than GONE, so it keeps its layout space while the loader
     * spins.
     */
    private fun showView() {
        product_details_fragment_price_ll_content_iv_loading.startAnimation(anim)
        product_details_fragment_price_ll_content_iv_loading.visibility = View.VISIBLE
        product_details_fragment_price_ll_content.visibility = View.INVISIBLE
    }

    private fun initLineChart() {

        xAxis = product_details_fragment_price_chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawLabels(true)
        xAxis.isEnabled = true
        xAxis.setDrawLabels(true)
        // Granularity 1 keeps x labels on whole numbers. These match the list indices that the
        // formatter below turns back into dates.
        xAxis.granularity = 1F
        xAxis.setDrawGridLines(false)
        xAxis.textColor = Color.parseColor("#777777")
        xAxis.textSize = 9f
        xAxis.axisLineColor = ContextCompat.getColor(mActivity, R.color.colorGreyWhite)
        xAxis.gridColor = ContextCompat.getColor(mActivity, R.color.colorGreyWhite)

        //右侧y周
        val yAxisRight = product_details_fragment_price_chart.axisRight
        //不显示右侧
        yAxisRight.isEnabled = false
        //左侧y轴
        val yAxisLeft = product_details_fragment_price_chart.axisLeft
        // Fixes the y axis at zero, so price changes are drawn against a zero baseline.
        yAxisLeft.axisMinimum = 0F
        yAxisLeft.axisLineColor = ContextCompat.getColor(mActivity, R.color.colorGreyWhite)
        yAxisLeft.gridColor = ContextCompat.getColor(mActivity, R.color.colorGreyWhite)
        yAxisLeft.textColor = Color.parseColor("#777777")
        yAxisLeft.textSize = 9f


        //不用描述
        val description = product_details_fragment_price_chart.description
        description.isEnabled = false
        //不显示图例 :
        val legend = product_details_fragment_price_chart.legend
        legend.isEnabled = false

        product_details_fragment_price_chart.setNoDataTextColor(Color.parseColor("#777777"))
        product_details_fragment_price_chart.setTouchEnabled(true)

        //不允许双击缩放 :
        product_details_fragment_price_chart.isDoubleTapToZoomEnabled = false

        // Only horizontal pinch-zoom is allowed, which stretches the time axis and leaves the
        // price scale as it is.
        product_details_fragment_price_chart.setScaleYEnabled(false)
        product_details_fragment_price_chart.setScaleXEnabled(true)

    }

    private fun initChartData(priceTrackModel: PriceTrackModel) {


        val prices = priceTrackModel.prices
        // Replaced on every load, so the labels read from the newest price list. An index outside
        // the list, or a failing date conversion, gives an empty label instead of a crash.
        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return try {
                    TimeUtil.stampToDate(prices[value.toInt()].time)
                } catch (e: Exception) {
                    e.printStackTrace()

                    ""

                }
            }

        }
        val entities = ArrayList<Entry>()
        // The x value is the list index. The y value is pcPrice unless it is exactly 0, in which
        // case phonePrice is used. For example, pcPrice 0 and phonePrice 12.5 plot 12.5 at that
        // index.
        prices.forEachIndexed { index, price ->
            entities.add(
                Entry(
                    index.toFloat(),
                    if (price.pcPrice == 0f) price.phonePrice else price.pcPrice
                )
            )
        }

        val lineDataSet = LineDataSet(entities, "Label")
        lineDataSet.highLightColor = ContextCompat.getColor(mActivity, R.color.colorOrange)
        // Only the vertical highlight line is drawn when a point is selected.
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        //设置节点是否实心圆
        lineDataSet.setDrawCircles(false)

        //线颜色
        lineDataSet.color = ContextCompat.getColor(mActivity, R.color.colorOrange)
        lineDataSet.setCircleColor(ContextCompat.getColor(mActivity, R.color.colorOrange))
        //线宽度
        lineDataSet.lineWidth = 1f
        //填充区域颜色 (单一折线图有效)
        lineDataSet.fillColor = Color.parseColor("#fd6802")
        //填充区域透明度 (单一折线图有效)
        lineDataSet.fillAlpha = 20
        //是否填充颜色(ture的话下部曲线默认以外区域为填充区域,false为底部与x轴为填充区域)
        lineDataSet.setDrawFilled(true)
        //true时外聚集节点正式显示,false不显示
        lineDataSet.isVisible = true

        // A new marker bound to this model is attached on each load, so the marker reads the same
        // data the line shows.
        createMakerView(priceTrackModel)

        val lineData = LineData(lineDataSet)
        // Point values are hidden on the line. The selected point's details come from the marker
        // instead.
        lineData.setDrawValues(false)
        product_details_fragment_price_chart.data = lineData
        // Assigning data alone does not repaint the chart, so invalidate forces the redraw.
        product_details_fragment_price_chart.invalidate()

    }

    private fun createMakerView(priceTrackModel: PriceTrackModel) {
        val makerView = XYMarkerView(mActivity, priceTrackModel)
        product_details_fragment_price_chart.marker = makerView
        makerView.setChartView(product_details_fragment_price_chart)

    }


    /**
     * shareMoneys defaults to 0.0 when the caller leaves it out.
     */
    fun fActivityData(skuId: Long, adId: Int, isFavorite: Boolean, shareMoneys: Double = 0.0) {
        this.skuId = skuId
        this.adId = adId
        this.isFavorite = isFavorite
        this.shareMoney = shareMoneys

        ALogUtils.e(TAG, "拿到的当前最新价格:$shareMoney")


    }
}
