/*
 * Bottom sheet for setting a price alert on one SearchItemBean. onCreate shows the current price
 * with its currency symbol, fills the target and rise price fields, selects a 3, 6 or 12 month
 * duration from last_time, and builds an email line from the logged-in user's info. The duration
 * radios share monthTag with the email link and the submit button. Submit reads both fields and
 * posts a RemindPageButtonEvent with false, the prices and the month count. The email link posts
 * one with true and the current monthTag.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldator.aliprice.Beans.CurCurrenciesBean;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Events.RemindPageButtonEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.view.MultiActionClickableSpan;
import com.peldator.aliprice.view.MultiActionTextView;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.KeyboardUtils;
import com.peldator.aliprice.Utils.UserInfoUtil;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class RemindPopView extends BottomPopupView {
    private Context mcontext;
    private EditText whenPriceET;
    private EditText orPriceET;
    /**
     * Index of the selected duration: 0, 1 and 2 stand for 3, 6 and 12 months and match positions
     * in monthRadiusArray.
     */
    private int monthTag = 0;
    private SearchItemBean itemBean;

    /**
     * Holds the radios in the same order as monthTag values, so a position in this list is a
     * duration index.
     */
    private ArrayList<RadioButton> monthRadiusArray = new ArrayList<>();
    private TextView currenPriceTV;

    public RemindPopView(Context context, SearchItemBean itemBean){
        super(context);
        this.itemBean = itemBean;
        this.mcontext = context;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popview_price_remind_view;
    }

    @Override
    public void onCreate() {
        super.onCreate() ;
        ImageView closeImageView = findViewById(R.id.remindClose_iv);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        currenPriceTV = findViewById(R.id.et_currentPrice);
        whenPriceET = findViewById(R.id.et_whenPrice);
        orPriceET = findViewById(R.id.et_orPrice);

        // Prefers the favourite currency and falls back to the item's own currency; one of the two
        // must be non-null, or reading symbol throws.
        CurCurrenciesBean fav_currencies = itemBean.fav_currencies;
        if(itemBean.fav_currencies == null){
            fav_currencies = itemBean.currencies;
        }
        String symbol = fav_currencies.symbol;
        // A positive drop_price is shown instead of price, so price 20 with drop_price 15 shows
        // the symbol followed by 15.
        if (itemBean.drop_price <= 0){
            currenPriceTV.setText(symbol + " " + itemBean.price);
        }else {
            currenPriceTV.setText(symbol + " " + String.valueOf(itemBean.drop_price));
        }
        // For items already favourited (is_favorite "1", any case), the target starts at
        // drop_price when positive, otherwise at f_price; other items start at the current price.
        if(StringUtils.equalsIgnoreCase("1", itemBean.is_favorite)){
            if (itemBean.drop_price <= 0){
                whenPriceET.setText(String.valueOf(itemBean.f_price));
            }else {
                whenPriceET.setText(String.valueOf(itemBean.drop_price));
            }
        }else {
            whenPriceET.setText(String.valueOf(itemBean.price));
        }
        // The rise field stays empty unless a positive rise price was saved.
        if(itemBean.rise_price > 0){
            orPriceET.setText(String.valueOf(itemBean.rise_price));
        }
        RadioButton month3 = findViewById(R.id.month_3);
        month3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthTag = 0;
                sortRadiuButtonStatus(monthTag);
            }
        });
        RadioButton month6 = findViewById(R.id.month_6);
        month6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthTag = 1;
                sortRadiuButtonStatus(monthTag);
            }
        });
        RadioButton month12 = findViewById(R.id.month_12);
        month12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthTag = 2;
                sortRadiuButtonStatus(monthTag);
            }
        });
        // Must stay in this order for sortRadiuButtonStatus to select by index; it is filled
        // before any click can reach that method.
        monthRadiusArray.add(month3);
        monthRadiusArray.add(month6);
        monthRadiusArray.add(month12);
        // Maps the saved months to an index: null, zero, negative or 3 gives 0, 6 gives 1, 12
        // gives 2; any other value, such as 9, keeps the current monthTag.
        if (itemBean.last_time == null || itemBean.last_time <= 0 || itemBean.last_time == 3){
            monthTag = 0;
        }else if (itemBean.last_time == 6){
            monthTag = 1;
        }else if (itemBean.last_time == 12){
            monthTag = 2;
        }
        sortRadiuButtonStatus(monthTag);

        TextView emailTextView = findViewById(R.id.EmailTextView);
        ImageView emailStatusImageView = findViewById(R.id.emailStatusImage);
        TextView emailEndTextView = findViewById(R.id.emailEndText);
        UserInfoBean dataDful = UserInfoUtil.getUserInfo();
        MultiActionTextView emailEditButton = findViewById(R.id.EmailEditButton);
        String editStr = mcontext.getString(R.string.add_email);
        int editTextColor = mcontext.getColor(R.color.color_orange);
        // The login check runs first, so dataDful.email is read only for a logged-in user; a
        // confirmed sub_email gets a green tick, and a plain email gets an orange exclamation
        // mark.
        if(UserInfoUtil.checekIsLogin() && !StringUtils.isEmpty(dataDful.email)){
            editStr = mcontext.getString(R.string.remind_email_edit_title);
            editTextColor = mcontext.getColor(R.color.color_blueBg);
            emailStatusImageView.setVisibility(View.VISIBLE);
            emailTextView.setTextColor(mcontext.getColor(R.color.color_666));
            emailEndTextView.setTextColor(mcontext.getColor(R.color.color_666));
            if(StringUtils.isEmpty(dataDful.sub_email)){
                emailTextView.setText("(" + dataDful.email);
                emailStatusImageView.setImageDrawable(mcontext.getDrawable(R.mipmap.exclamation_fill_orange));
            }else {
                emailTextView.setText("(" + dataDful.sub_email);
                emailStatusImageView.setImageDrawable(mcontext.getDrawable(R.mipmap.right_fill_green));
            }
        }else {
            emailStatusImageView.setVisibility(View.GONE);
            emailTextView.setText(mcontext.getString(R.string.add_your_email));
            emailTextView.setTextColor(mcontext.getColor(R.color.color_orange));
            emailEndTextView.setTextColor(mcontext.getColor(R.color.color_orange));
        }
        // The span covers the whole label, from 0 to its length, so any tap on it triggers the
        // listener.
        emailEditButton.setText(editStr, new MultiActionClickableSpan[]{new MultiActionClickableSpan(0, editStr.length(), editTextColor,true,false,new MultiActionClickableSpan.OnTextClickedListener() {
            @Override
            public void onTextClicked(View view, MultiActionClickableSpan span) {
                GoogleEventUtils.addGoogleEventWithTag("10044",mcontext);
                // Passes the duration index, 0 to 2, rather than the month count that submit
                // sends.
                EventBus.getDefault().post(new RemindPageButtonEvent(true,0,0,monthTag));
            }
        })});
        Button remindSubmitButton = findViewById(R.id.remindSubmitButton);
        remindSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GoogleEventUtils.addGoogleEventWithTag("10046",mcontext);
                submitButtonClickEvent();
            }
        });
    }

    /**
     * Hides the keyboard for both price fields, then selects only the radio whose position equals
     * status.
     */
    private void sortRadiuButtonStatus(int status){
        KeyboardUtils.hideKeyboard(whenPriceET);
        KeyboardUtils.hideKeyboard(orPriceET);
        for (int index=0;index < monthRadiusArray.size();index++) {
            RadioButton radioButton = monthRadiusArray.get(index);
            if(status == index){
                radioButton.setSelected(true);
            }else {
                radioButton.setSelected(false);
            }
        }
    }
    private void submitButtonClickEvent(){
        KeyboardUtils.hideKeyboard(whenPriceET);
        KeyboardUtils.hideKeyboard(orPriceET);
        String whenPriceStr = whenPriceET.getText().toString();
        String orPriceStr = orPriceET.getText().toString();
        // An empty target price posts nothing, and the sheet has already been dismissed by the
        // submit handler.
        if(StringUtils.isEmpty(whenPriceStr)){
            return;
        }
        // Converts the duration index to months: 0 gives 3, 1 gives 6, 2 gives 12.
        int lastTime = 3;
        if (monthTag==1){
            lastTime = 6;
        }else if (monthTag==2){
            lastTime = 12;
        }
        float risePrice = 0;
        if(StringUtils.isNotEmpty(orPriceStr)){
            // Non-numeric text such as "." makes Float.valueOf throw NumberFormatException, and
            // nothing here catches it; the same holds for the target price.
            risePrice = Float.valueOf(orPriceStr);
        }
        float whenPrrice = Float.valueOf(whenPriceStr);
        // false tells listeners this is a submission, as opposed to the email link's true.
        EventBus.getDefault().post(new RemindPageButtonEvent(false, whenPrrice, risePrice, lastTime));
    }
}
