package com.peldator.aliprice.Tools;

import android.content.Context;

import o4.c_2;

import p4.h_2;

import y4.d_2;

/**
 * Custom implementation of the MarkerView.
 */
public class XYMakerView extends h_2 {

    private d_2 mOffset;
    private c_2 chart;
    private static float ARROW_SIZE = 40;
    private static float STOKE_WIDTH = 5;

    public float height;
    public float width;

    public XYMakerView(Context context, int layoutResource) {
        super(context, layoutResource);

    }

    @Override
    public void refreshContent(q4.h_2 e, s4.c_2 highlight) {
        super.refreshContent(e, highlight);
    }

    @Override
    public d_2 getOffsetForDrawingAtPoint(float posX, float posY) {
        mOffset = getOffset();
        chart = getChartView();

        // "出框","压线"处理
        width = this.getWidth();
        height = this.getHeight();

        if(posY <= this.height + ARROW_SIZE){
            mOffset.d = ARROW_SIZE;
        }else{
            mOffset.d = -this.height - ARROW_SIZE - STOKE_WIDTH;
        }

        //随着点的变换而变换，在这里调整位置
        if(posX > chart.getWidth() - this.width){
            mOffset.c = - this.width;
        }else{
            mOffset.c = 0;
            if(posX > this.width /2)
                mOffset.c = -this.width /2;
        }

        return mOffset;
    }

}
