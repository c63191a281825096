/*
 * Shows a chart marker for a tapped point on a price-history chart and positions it beside that
 * point. refreshContent uses the entry's x value as an index into priceModel.prices to fill the
 * date and the PC and phone prices. getOffsetForDrawingAtPoint then picks a vertical and a
 * horizontal offset so the marker stays within the chart.
 */
package com.peldator.aliprice.ui.goods

import android.content.Context
import android.view.View
import android.widget.TextView
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.PriceTrackModel
import com.peldator.aliprice.utils.CurrencyFromat
import com.peldator.aliprice.utils.TimeUtil
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

class XYMarkerView(context: Context,private val priceModel: PriceTrackModel) : MarkerView(context, R.layout.item_chart_des_marker_item) {

    companion object{
        private val TAG=XYMarkerView::class.java.simpleName
        //箭头尺寸
        private const val ARROW_SIZE=40
        //边框宽度
        private const val STOKE_WIDTH=5f
    }
    /**
     * The entry's x is truncated to an Int and used as a list index, so chart x values must be
     * positions 0 until prices.size. A price of exactly 0f hides its TextView instead of showing a
     * formatted zero.
     */
    override fun refreshContent(e: Entry, highlight: Highlight?) {
        val time=findViewById<TextView>(R.id.item_chart_marker_tv_time)
        time.text=TimeUtil.stampToDate(priceModel.prices[e.x.toInt()].time)
        val pcPrice=priceModel.prices[e.x.toInt()].pcPrice
        val phonePrice=priceModel.prices[e.x.toInt()].phonePrice
        if (pcPrice!=0f){
            findViewById<TextView>(R.id.item_chart_marker_tv_pc_price).visibility=View.VISIBLE
            findViewById<TextView>(R.id.item_chart_marker_tv_pc_price).text=CurrencyFromat.moneyFromat(priceModel.country,priceModel.lang,pcPrice.toString())
        }else{
            findViewById<TextView>(R.id.item_chart_marker_tv_pc_price).visibility=View.GONE
        }
        if (phonePrice!=0f){
            findViewById<TextView>(R.id.item_chart_marker_tv_phone_price).visibility=View.VISIBLE
            findViewById<TextView>(R.id.item_chart_marker_tv_phone_price).text=CurrencyFromat.moneyFromat(priceModel.country,priceModel.lang,phonePrice.toString())
        }else{
            findViewById<TextView>(R.id.item_chart_marker_tv_phone_price).visibility=View.GONE
        }
        // The parent call comes after the texts are set so that it measures and lays out the
        // marker with the new content.
        super.refreshContent(e, highlight)

    }


    /**
     * Returns the offset from the tapped point to the marker's top-left corner.
     */
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        //弹框显示位置微调
        var offset = getOffset()//中点位置（小角标的中心点）
        val chartView = chartView//获取chart
        val width = width.toFloat()//marker宽度
        val height = height.toFloat()//marker高度
        //先执行Y方向判断，最终效果如下
        /*
        ＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋
        ＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋
        ＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋    ＋＋＋＋＋＋＋＋
        ＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋    ＋＋＋＋＋＋＋＋
        */
        offset.y=if (posY <= height + ARROW_SIZE) {
            // 当前top－window.top < 弹框高度，显示在点击点下边
            ARROW_SIZE.toFloat()
        }else{
            //显示在点击点上边
            -height - ARROW_SIZE - STOKE_WIDTH
        }

        //再执行X方向判断，最终效果如下
        /*
        ＋＋＋＋＋＋＋＋＋＋＋＋
        ＋＋＋＋＋＋＋＋＋＋＋＋    ＋＋＋＋＋＋＋＋＋＋＋
        ＋＋＋＋＋＋＋＋     ＋＋＋＋＋＋＋＋
        */
        if(posX>(chartView.width-width)){
            //消息框的位置在屏幕右侧－>显示在点击点左上角（弹框显示在点击点右下角）
            offset.x = -width
        }else if(posX>width/2){
            //点击点靠近windows右侧，显示在点击点上边中间
            offset.x = -width / 2
        }else{
            //消息框的位置在屏幕左侧或者中心－>显示在点击点左上角（弹框显示在点击点右下角）
            offset.x = 0f
        }
        return offset
    }
}
