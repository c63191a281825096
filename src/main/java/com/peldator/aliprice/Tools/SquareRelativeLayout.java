/*
 * Lays out its children as a RelativeLayout forced into a square whose side equals the width it is
 * given.
 */
package com.peldator.aliprice.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout
{

	public SquareRelativeLayout(Context context)
	{
		super(context);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/*
	* 宽高都取测量得到的宽度，使布局保持正方形
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,
				heightMeasureSpec));                // 通过此方法可以自动获取高度和宽度
		int childWidthSize = getMeasuredWidth();   // 获取测量宽度值
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		// 将高度设置为和宽度相同
		heightMeasureSpec=widthMeasureSpec;
		// Both specs are the same EXACTLY width, so a layout given 300 px of width measures its
		// children in a 300×300 box whatever height its parent offered.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
