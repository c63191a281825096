/*
 * Loads JSON arrays from the app's assets with FileUtil.getFileContent and parses them into lists
 * with Gson. Every method reads its asset again on each call. Any exception is printed and the
 * method returns null instead of a list.
 */
package com.peldator.aliprice.Utils;

import com.peldator.aliprice.Base.MyApplication;
import com.peldator.aliprice.Beans.CurrencyBean;
import com.peldator.aliprice.Beans.PriceTrackBean;

import java.io.InputStream;
import java.util.ArrayList;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.StringUtils;

public class CurrencyUtil {

    // 获取所有货币数据
    public static ArrayList<CurrencyBean> getAllCurrencyData(){
        try {
            ArrayList<CurrencyBean> currencyList = new ArrayList<CurrencyBean>();
            InputStream filePath = MyApplication.getAppContext().getAssets().open("currency.json");
            String string = FileUtil.getFileContent(filePath);
            Gson parser = new Gson();
            currencyList = (ArrayList<CurrencyBean>) parser.fromJson(string, new TypeToken<ArrayList<CurrencyBean>>() {}.getType());
            for (CurrencyBean currencyBean : currencyList){
                // firstLetter is set after parsing from the first character of the currency field;
                // an empty or missing currency would throw and make the method return null.
                currencyBean.firstLetter = currencyBean.currency.substring(0, 1);
            }
            return currencyList;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<CurrencyBean> getHotCurrencyData(){
        try {
            ArrayList<CurrencyBean> currencyList = new ArrayList<CurrencyBean>();
            InputStream filePath = MyApplication.getAppContext().getAssets().open("hot_currency.json");
            String string = FileUtil.getFileContent(filePath);
            Gson parser = new Gson();
            currencyList = (ArrayList<CurrencyBean>) parser.fromJson(string, new TypeToken<ArrayList<CurrencyBean>>() {}.getType());
            for (CurrencyBean currencyBean : currencyList){
                currencyBean.firstLetter = currencyBean.currency.substring(0, 1);
            }
            return currencyList;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }



    // 获取匹配货币数据
    public static ArrayList<CurrencyBean> getSearchCurrencyData(String currencyString){

        try {
            ArrayList<CurrencyBean> allCurrencyData = new ArrayList<CurrencyBean>();
            ArrayList<CurrencyBean> targetCurrencyData = new ArrayList<CurrencyBean>();
            InputStream filePath = MyApplication.getAppContext().getAssets().open("currency.json");
            String string = FileUtil.getFileContent(filePath);
            Gson parser = new Gson();
            allCurrencyData = (ArrayList<CurrencyBean>) parser.fromJson(string, new TypeToken<ArrayList<CurrencyBean>>() {}.getType());
            for (CurrencyBean currencyBean : allCurrencyData) {
                String currencyStr = currencyBean.currency + " " + currencyBean.symbol;
                boolean result = StringUtils.contains(currencyStr,currencyString);
                if (result){
                    // Only the matched beans get firstLetter here.
                    currencyBean.firstLetter = currencyBean.currency.substring(0, 1);
                    targetCurrencyData.add(currencyBean);
                }
            }
            return targetCurrencyData;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Parses PriceTrack.json into PriceTrackBean entries without further processing.
     */
    public static ArrayList<PriceTrackBean> getTestPriceTrackerModel(){
        try {
            ArrayList<PriceTrackBean> priceTrackModles = new ArrayList<PriceTrackBean>();
            InputStream filePath = MyApplication.getAppContext().getAssets().open("PriceTrack.json");
            String string = FileUtil.getFileContent(filePath);
            Gson parser = new Gson();
            priceTrackModles = (ArrayList<PriceTrackBean>) parser.fromJson(string, new TypeToken<ArrayList<PriceTrackBean>>() {}.getType());
            return priceTrackModles;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

}
