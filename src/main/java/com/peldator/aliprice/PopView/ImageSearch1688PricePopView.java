/*
 * Shows a dropdown panel for choosing a price sort direction and an optional price range, and
 * posts the choice through EventBus when Go is tapped. The two sort rows call changeSortStatus,
 * which records selectTag and highlights one row. Go then sends selectTag with the two input texts
 * exactly as typed, while Cancel only closes the panel.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Events.ImageSearch1688PriceEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.KeyboardUtils;
import com.lxj.xpopup.impl.PartShadowPopupView;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;

//按价格筛选
public class ImageSearch1688PricePopView extends PartShadowPopupView
{

    private TextView priceTextL_H;
    private TextView priceTextH_L;
    private ImageView priceImageL_H;
    private ImageView priceImageH_L;
    private EditText lowEditText;
    private EditText highEditText;
    private Context mcontext;
    /**
     * Sort direction sent on Go: 0 from the low-to-high row, 1 from the high-to-low row. It starts
     * at 0, so Go without a tap sends 0.
     */
    private int selectTag = 0;
    private String lowPrice;
    private String highPrice;

    public ImageSearch1688PricePopView(Context context)
    {
        super(context);
        mcontext = context;
    }

    @Override
    public int getImplLayoutId()
    {
        return R.layout.popview_image_search_1688lite_price;
    }

    /**
     * Greys both rows and hides both arrows before highlighting the chosen one, so exactly one row
     * is lit for tag 0 or 1. Any other tag is stored but leaves both rows grey. It also closes the
     * soft keyboard from either price box.
     */
    private void changeSortStatus(int tag)
    {
        selectTag = tag;

        // The edit texts are assigned after the sort listeners are registered in onCreate, but
        // those listeners only fire on a tap after onCreate has finished, so the fields are set by
        // then.
        KeyboardUtils.hideKeyboard(lowEditText);
        KeyboardUtils.hideKeyboard(highEditText);

        priceTextL_H.setTextColor(mcontext.getColor(R.color.color_777));
        priceTextH_L.setTextColor(mcontext.getColor(R.color.color_777));
        priceImageL_H.setVisibility(View.GONE);
        priceImageH_L.setVisibility(View.GONE);

        if (tag == 0)
        {
            priceTextL_H.setTextColor(mcontext.getColor(R.color.color_orange));
            priceImageL_H.setVisibility(View.VISIBLE);
        }
        else if (tag == 1)
        {
            priceTextH_L.setTextColor(mcontext.getColor(R.color.color_orange));
            priceImageH_L.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        priceTextL_H = findViewById(R.id.priceLowToHighText);
        priceTextH_L = findViewById(R.id.priceHighToLowText);
        priceImageL_H = findViewById(R.id.priceLowToHighImage);
        priceImageH_L = findViewById(R.id.priceHighToLowImage);

        // Each sort row sets its tag and logs a fixed analytics content string.
        findViewById(R.id.pricelowToHighView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeSortStatus(0);
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "1688_lite_price_sort_asc", mcontext);
            }
        });

        findViewById(R.id.pricehighToLowView).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeSortStatus(1);
                GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "1688_lite_price_sort_desc", mcontext);


            }
        });

        lowEditText = findViewById(R.id.lowPrice_et);
        highEditText = findViewById(R.id.highPrice_et);

        ((Button) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel posts nothing; typed prices and selectTag stay as they are.
                GoogleEventUtils.addGoogleEventWithTag("10085", mcontext);

                KeyboardUtils.hideKeyboard(lowEditText);
                KeyboardUtils.hideKeyboard(highEditText);
                dismiss();

            }
        });

        ((Button) findViewById(R.id.goButton)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The panel is closed first; the text boxes still hold their values, so reading
                // them afterwards works.
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10086", mcontext);
                KeyboardUtils.hideKeyboard(lowEditText);
                KeyboardUtils.hideKeyboard(highEditText);

                // A bound is logged only when typed, with the raw text appended: entering 10 logs
                // "1688_lite_price_start_10".
                if ( StringUtils.isNotEmpty(lowEditText.getText().toString())){

                    GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "1688_lite_price_start_"+lowEditText.getText().toString(), mcontext);
                }
                // The event below carries both texts without parsing or range checks, so an empty
                // box sends an empty string.
                if (StringUtils.isNotEmpty(highEditText.getText().toString())){

                    GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1009, "1688_lite_price_end_"+highEditText.getText().toString(), mcontext);

                }

                //发送最新event
                EventBus.getDefault().post(new ImageSearch1688PriceEvent(selectTag,lowEditText.getText().toString(),highEditText.getText().toString()));
            }
        });
    }
}
