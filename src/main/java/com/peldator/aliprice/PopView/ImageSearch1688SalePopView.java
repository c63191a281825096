/*
 * Shows a dropdown panel for choosing a sales sort direction and posts ImageSearch1688SalesEvent
 * with that direction when Go is tapped. Tapping a sort row calls changeSortStatus, which stores
 * selectTag and highlights that row; Cancel only closes the panel and logs an event.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Events.ImageSearch1688SalesEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.lxj.xpopup.impl.PartShadowPopupView;

import org.greenrobot.eventbus.EventBus;

public class ImageSearch1688SalePopView extends PartShadowPopupView
{

    private TextView saleTextL_H;
    private TextView saleTextH_L;
    private ImageView saleImageL_H;
    private ImageView saleImageH_L;
    private Context mcontext;
    /**
     * Direction sent on Go: 0 from the low-to-high row, 1 from the high-to-low row. It starts at
     * 0.
     */
    private int selectTag = 0;

    @Override
    public int getImplLayoutId() {
        return R.layout.popview_image_search_1688lite_sale;
    }


    public ImageSearch1688SalePopView(Context context)
    {
        super(context);
        mcontext = context;
    }

    /**
     * Resets both rows to grey with hidden arrows, then highlights only the row for tag 0 or 1.
     * Other values are stored but leave both rows grey.
     */
    private void changeSortStatus(int tag)
    {
        selectTag = tag;
        saleTextL_H.setTextColor(mcontext.getResources().getColor(R.color.color_777));
        saleTextH_L.setTextColor(mcontext.getResources().getColor(R.color.color_777));
        saleImageL_H.setVisibility(View.GONE);
        saleImageH_L.setVisibility(View.GONE);

        if (tag == 0)
        {
            saleTextL_H.setTextColor(mcontext.getColor(R.color.color_orange));
            saleImageL_H.setVisibility(View.VISIBLE);
        }
        else if (tag == 1)
        {
            saleTextH_L.setTextColor(mcontext.getColor(R.color.color_orange));
            saleImageH_L.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The views must be found before any row tap, since changeSortStatus writes to them.
        saleTextL_H = findViewById(R.id.saleLowToHighText);
        saleTextH_L = findViewById(R.id.saleHighToLowText);
        saleImageL_H = findViewById(R.id.saleLowToHighImage);
        saleImageH_L = findViewById(R.id.saleHighToLowImage);

        // Each sort row sets its tag and logs a fixed analytics content string.
        findViewById(R.id.lowToHighView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeSortStatus(0);
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "1688_lite_sales_sort_asc", mcontext);
            }
        });

        findViewById(R.id.highToLowView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeSortStatus(1);
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "1688_lite_sales_sort_desc", mcontext);

            }
        });

        ((Button) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes without posting; selectTag keeps its value.
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10079", mcontext);
            }
        });

        ((Button) findViewById(R.id.goButton)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Posts after closing, with whatever selectTag holds, which is 0 if no row was
                // tapped.
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10080", mcontext);

                //发送最新event
                EventBus.getDefault().post(new ImageSearch1688SalesEvent(selectTag));
            }
        });
    }
}
