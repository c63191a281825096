/*
 * Draws section headers and dividers for a vertical RecyclerView list. Adapter positions that are
 * keys in the map get a title band of mTitleHeight above their item, and every other item gets a
 * divider of dividerHeight above it. getItemOffsets reserves that space at layout, and onDraw
 * paints the band or divider into it for each attached child. onDrawOver then paints the header of
 * the first visible item's section pinned at the top, pushed upward as that section's last item
 * scrolls away. The list must use a LinearLayoutManager, and offsets are recomputed only on
 * layout, so changes to the keys or the title height show after the next layout pass.
 */
package com.peldator.aliprice.Tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldator.aliprice.R;

import java.util.HashMap;
import java.util.Map;

import androidx.core.content.ContextCompat;

public class FloatingItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "FloatingItemDecoration";
    /**
     * Theme attribute read by the one-argument constructor to obtain the theme's list divider
     * drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;
    private int dividerHeight;
    private int dividerWidth;
    /**
     * Maps adapter position to section title; a position present here starts a new section. It is
     * filled by copying in setKeys, so later edits to the caller's map do not reach it.
     */
    private Map<Integer, String> keys = new HashMap<>();
    private Paint mTextPaint, mBackgroundPaint;
    /**
     * mTextHeight is the font's full line height (bottom minus top), and mTextBaselineOffset is
     * its depth below the baseline; together they turn a vertically centred box into a baseline y.
     */
    private float mTextBaselineOffset, mTextHeight;
    private Context mContext;
    private boolean showFloatingHeaderOnScrolling = true;
    /**
     * Stays 0 until setmTitleHeight is called; at 0, keyed items get no space and the floating
     * band has no height.
     */
    private int mTitleHeight;


    /**
     * Uses the theme's list divider and its intrinsic size, so the divider height follows the
     * drawable itself.
     */
    public FloatingItemDecoration(Context context) {
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        mDivider = array.getDrawable(0);
        array.recycle();
        dividerHeight = mDivider.getIntrinsicHeight();
        dividerWidth = mDivider.getIntrinsicWidth();
        init(context);
    }

    public FloatingItemDecoration(Context context, int resId) {
        mDivider= ContextCompat.getDrawable(context, resId);
        dividerHeight = mDivider.getIntrinsicHeight();
        dividerWidth = mDivider.getIntrinsicWidth();
        init(context);
    }

    /**
     * A ColorDrawable has no intrinsic size, so both sizes are given explicitly instead of read
     * from the drawable.
     */
    public FloatingItemDecoration(Context context, int color, float dividerWidthDp, float dividerHeightDp) {
        mDivider = new ColorDrawable(color);
        // Both sizes are in dp; e.g. 1 dp at density 3 gives 3 px.
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dividerWidthDp, context.getResources().getDisplayMetrics());
        dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dividerHeightDp, context.getResources().getDisplayMetrics());
        init(context);
    }

    /**
     * Font metrics are measured once here for the fixed 12 sp size; changing the text size later
     * would also need these values recomputed.
     */
    private void init(Context context) {
        mContext = context;
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));//12代表的是12sp
        mTextPaint.setColor(Color.BLACK);//字的颜色
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // For example, top -11 and bottom 3 give a text height of 14 and a baseline offset of 3.
        mTextHeight = fontMetrics.bottom - fontMetrics.top;
        mTextBaselineOffset = fontMetrics.bottom;

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(context.getResources().getColor(R.color.colorGreyWhiteEf));
    }

    public void setShowFloatingHeaderOnScrolling(boolean showFloatingHeaderOnScrolling) {
        this.showFloatingHeaderOnScrolling = showFloatingHeaderOnScrolling;
    }

    public void setKeys(Map<Integer, String> keys) {
        this.keys.clear();
        this.keys.putAll(keys);
    }

    public void setmTitleHeight(int mHeaderHeight) {
        this.mTitleHeight = mHeaderHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        // Only the top edge is offset: a keyed position gets the title band and any other gets the
        // divider. A view pending removal reports NO_POSITION (-1), which gets the divider unless
        // -1 is a key.
        outRect.set(0, keys.containsKey(position) ? mTitleHeight : dividerHeight, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // onDraw runs beneath the items, so bands and dividers fill the gaps reserved by
        // getItemOffsets.
        drawVertical(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (!showFloatingHeaderOnScrolling) {
            return;
        }
        // A different layout manager makes this cast throw ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        if (firstVisiblePosition == RecyclerView.NO_POSITION) {
            return;
        }

        String title = getTitle(firstVisiblePosition);

        if (TextUtils.isEmpty(title)) {
            return;
        }
        boolean isReset = false;

        // A different title at the next position means the first visible item is the last one of
        // its section, so the header may need to be pushed up by the next section.
        if (getTitle(firstVisiblePosition + 1) != null && !title.equals(getTitle(firstVisiblePosition + 1))) {
            View view = parent.findViewHolderForLayoutPosition(firstVisiblePosition).itemView;//the last item of a group may be shorter than the header, so the header is pushed up
            int viewBottom = view.getTop() + view.getMeasuredHeight();
            // With zero top padding, a title height of 40 and an item bottom of 25, the canvas
            // shifts by -15, so the band spans -15 to 25 and its bottom stays on the item's
            // bottom.
            if (viewBottom < mTitleHeight) {
                // The save happens only on this branch, so isReset guards the matching restore
                // below.
                c.save();
                isReset = true;
                c.translate(0, view.getTop() + view.getMeasuredHeight() - mTitleHeight);
            }
        }

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        int bottom = top + mTitleHeight;
        c.drawRect(left, top, right, bottom, mBackgroundPaint);
        // The 10 dp inset is measured from the view's left edge, not from its left padding.
        float textX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());//10是 左边文字距边缘的距离
        // The baseline sits below the text's top by the text height minus the descent. With a
        // title height of 40 and text height 14, the spare 26 is split 13 and 13, giving 40 - 13 -
        // 3 = 24.
        float textY = parent.getPaddingTop() + mTitleHeight - (mTitleHeight - mTextHeight) / 2 - mTextBaselineOffset;
        c.drawText(title, textX, textY, mTextPaint);

        if (isReset) {
            c.restore();
        }

    }

    /**
     * Does not deal with whether the LayoutManager is horizontal or vertical, nor with reverse layout.
     *
     * @return the title of the closest keyed position at or before position, or null if there is none.
     */
    private String getTitle(int position) {
        // Scans backwards to the nearest key, so the cost grows with the distance to the previous
        // section start; positions before the first key have no title and get no floating header.
        for (int i = position; i >= 0; i--) {
            if (keys.containsKey(i)) {
                return keys.get(i);
            }
        }
        return null;
    }

    /**
     * Each attached child is painted in the space reserved above it, just outside its top margin:
     * the title band if its position is a key, otherwise the divider.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean hasKey = keys.containsKey(parent.getChildViewHolder(child).getBindingAdapterPosition());
            int top = child.getTop();
            if (!hasKey) {
                // For example, a child top of 100 with no margin and a divider height of 2 puts
                // the divider from 98 to 100.
                top = top - params.topMargin - dividerHeight;
                int bottom = top + dividerHeight;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            } else {
                top = top - params.topMargin - mTitleHeight;
                int bottom = top + mTitleHeight;
                c.drawRect(left, top, right, bottom, mBackgroundPaint);
                float textX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());//10是 文字距边缘的距离

                // Uses the same centring as the floating header, but measured from this band's
                // bottom.
                float textY = bottom - (mTitleHeight - mTextHeight) / 2 - mTextBaselineOffset;
                c.drawText(keys.get(parent.getChildViewHolder(child).getBindingAdapterPosition()), textX, textY, mTextPaint);
            }
        }
    }

}
