/*
 * Builds country lists from the ISO country codes known to the Java runtime, with names shown in
 * the device's default locale. getAllCountry creates one CountryBean per code.
 * getSearchCountryData rebuilds that full list on every call and filters it by name.
 */
package com.peldator.aliprice.Utils;

import android.util.Log;

import com.peldator.aliprice.Beans.CountryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.StringUtils;

public class CountryUtil {

    public static ArrayList<CountryBean> getAllCountry() {
        ArrayList<CountryBean> countryArray = new ArrayList<CountryBean>();
        String[] countries = Locale.getISOCountries();
        for (String str : countries) {
            Locale locale = new Locale("", str);
            String countryName = locale.getDisplayCountry();

            // The map keys must match CountryBean's field names, because Gson turns the map into
            // JSON and back into a bean, and that round trip fills the fields by name.
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("firstLetter", countryName.substring(0, 1));
            hashMap.put("countryName", countryName);
            hashMap.put("countryCode", str);

            Gson parser = new Gson();
            String parseResult = parser.toJson(hashMap);
            CountryBean countryBean = (CountryBean) parser.fromJson(parseResult, new TypeToken<CountryBean>() {}.getType());
            Log.v("1", "1");
            countryArray.add(countryBean);
        }
        return countryArray;
    }

    public static ArrayList<CountryBean> getSearchCountryData(String countryName){

        ArrayList<CountryBean> allCountryData = getAllCountry();
        ArrayList<CountryBean> targetCountryData = new ArrayList<CountryBean>();

        for (CountryBean countryBean : allCountryData) {
            String countryNameString = countryBean.countryName;
            // The match is a case-sensitive substring test. A null query matches nothing, and an
            // empty query matches every country.
            boolean result = StringUtils.contains(countryNameString,countryName);

            if (result){
                targetCountryData.add(countryBean);
            }
        }
        return targetCountryData;
    }
}
