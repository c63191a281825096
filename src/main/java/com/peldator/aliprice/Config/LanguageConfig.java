/*
 * Keeps the app locale in step with a language code stored through SPUtils. On first run,
 * initLanguage seeds that code, a display name and a currency from the device language when it
 * matches a LanguageEnum entry, and otherwise falls back to English. updateLanguage stores a
 * user's choice instead. Both then apply it via setConfigure on the application resources.
 * Activity contexts go through attachBaseContext, which on Android 7.0 and later returns a new
 * configuration context and below that changes the given context's resources in place.
 */
package com.peldator.aliprice.Config;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.peldator.aliprice.Base.MyApplication;
import com.peldator.aliprice.Beans.LanguageBeans;
import com.peldator.aliprice.Utils.SPUtils;

import java.util.Locale;

public class LanguageConfig {

    public static Context attachBaseContext(Context context) {
        // On N and later the caller must use the returned context, because
        // createConfigurationContext leaves the original context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context);
        }
        changeAppLanguage(context);
        return context;
    }

    /**
     * 设置经典模式7.0以下的切换语言
     */
    public static void changeAppLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // app locale
        configuration.setLocale(getLanguage());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 设置新模式7.0及以上的切换语言
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = getLanguage();

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }


    //获取之前设置的语言
    private static Locale getLanguage() {
        // Falls back to the English code when nothing is stored. Only a language is set, so the
        // locale has no country; for example, "pt" gives Portuguese with no region.
        String language = (String) SPUtils.get(SPKeys.LanguageCode, SPKeys.SP_DEFAULT_LANGUAGE_CODE);
        return new Locale(language);
    }

    //初始化语言环境
    public static void initLanguage(){
        String localLanguageCode = Locale.getDefault().getLanguage(); //本地语言
        String localDisPlayName = Locale.getDefault().getDisplayLanguage();

        String langageCode = (String)SPUtils.get(SPKeys.LanguageCode, ""); //本地存储的语言
        LanguageEnum[] languageEnums = LanguageEnum.values();
        if (langageCode == ""){
            // Codes are compared exactly. A device language "de" stores de, the device's own
            // display name for it, EUR and "EUR €".
            for (LanguageEnum l: languageEnums){
                if (l.getLanguageCode().equals(localLanguageCode)){
                    //改变APP的语言
                    SPUtils.put(SPKeys.LanguageCode, localLanguageCode);
                    SPUtils.put(SPKeys.DisplayLanguageSetting, localDisPlayName);
                    SPUtils.put(SPKeys.CurrencyUnit, l.getCurrencyUnit());
                    SPUtils.put(SPKeys.SP_DisplayCurrency, l.currencyUnit+" "+ l.symbol);
                    setConfigure();
                    return;
                }
            }

            // No entry matched, as for a device set to Japanese, so English and USD are stored.
            SPUtils.put(SPKeys.LanguageCode, LanguageEnum.ENGLISH.getLanguageCode());
            SPUtils.put(SPKeys.DisplayLanguageSetting, LanguageEnum.ENGLISH.getDisplayName());
            SPUtils.put(SPKeys.CurrencyUnit, LanguageEnum.ENGLISH.getCurrencyUnit());
            SPUtils.put(SPKeys.SP_DisplayCurrency, LanguageEnum.ENGLISH.currencyUnit+" "+ LanguageEnum.ENGLISH.symbol);
            setConfigure();
        }

        setConfigure();

    }

    public static void setConfigure(){
        Locale myLocale = getLanguage();
        Resources res = MyApplication.getAppContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);  //更改应用内的语言显示
    }


    public static void updateLanguage(LanguageBeans languageBeans){
        //改变APP的语言
        SPUtils.put(SPKeys.LanguageCode, languageBeans.languageCode);
        SPUtils.put(SPKeys.SP_DEFAULT_LANGUAGE_CODE, languageBeans.languageCode);
        SPUtils.put(SPKeys.DisplayLanguageSetting, languageBeans.displayName);
        // A currency the user picked by hand survives a language change; otherwise the new
        // language's currency and its "unit symbol" text replace it.
        boolean isManuallySettingCurrency = (boolean)SPUtils.get(SPKeys.SP_isManuallySettingCurrency, false);
        if (isManuallySettingCurrency == false) {
            SPUtils.put(SPKeys.CurrencyUnit, languageBeans.currencyUnit);
            SPUtils.put(SPKeys.SP_DisplayCurrency, languageBeans.currencyUnit + " " + languageBeans.symbol);
        }

        setConfigure();
    }

}
