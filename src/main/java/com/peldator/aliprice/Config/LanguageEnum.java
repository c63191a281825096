/*
 * Lists the languages the app offers. Each entry ties a currency code, a native display name, a
 * two-letter language code, an English name, a flag image resource and a currency symbol together.
 * Two static lookups scan every entry, one by language code and one by currency code, and both
 * ignore case.
 */
package com.peldator.aliprice.Config;

import com.peldator.aliprice.R;

import org.apache.commons.lang3.StringUtils;

public enum LanguageEnum{
    /**
     * Arguments run currency, display name, code, English name, logo, symbol; the constructor
     * assigns the same values in a different order.
     */
    ENGLISH("USD","English","en", "english",
            R.mipmap.english, "$"),
    RUSSIAN("RUB","P\u0443\u0441\u0441\u043a\u0438\u0439","ru","russian",
            R.mipmap.russian, "руб."),
    SPANISH("EUR","Español","es", "spanish",
            R.mipmap.spanish, "€"),
    PORTUGUESE("BRL","Português","pt", "portuguese",
            R.mipmap.portuguese, "R$"),
    GERMAN("EUR","Deutsche","de", "german",
            R.mipmap.german, "€"),
    FRENCH("EUR","Français","fr", "french",
            R.mipmap.french, "€"),
    POLISH("EUR","Polski","pl", "polish",
            R.mipmap.polish, "€"),
    TURKISH("TRY","Türkçe","tr", "turkish",
            R.mipmap.turkish, "TL"),
    ITALIAN("EUR","Italiano","it", "italian",
            R.mipmap.italian, "€"),
    KOREAN("KRW","한국어","ko", "korean",
            R.mipmap.korrea, "₩");

    /**
     * The fields are public and not final, so a write to one changes that constant for the whole
     * process.
     */
    public String currencyUnit; //货币单位
    public String displayName; //语言名称
    public String languageCode; //语言编码(如zh, en)
    public String englishName;
    public int languageLogo;  //语言的logo
    public String symbol;

    LanguageEnum(String currencyUnit,  String displayName, String languageCode, String englishName, int languageLogo, String symbol) {
        this.displayName = displayName;
        this.englishName = englishName;
        this.languageLogo = languageLogo;
        this.languageCode = languageCode;
        this.currencyUnit = currencyUnit;
        this.symbol = symbol;
    }

    /**
     * Returns null when no entry matches, and also for a null argument, since
     * StringUtils.equalsIgnoreCase accepts null and no entry's code is null.
     */
    public static LanguageEnum getLanguageEnumByCode(String languageCode){
        for (LanguageEnum l : LanguageEnum.values()){
           if (StringUtils.equalsIgnoreCase(l.languageCode, languageCode)){
               return l;
           }
        }
        return null;
    }

    /**
     * The scan continues after a match, so the last match wins. For EUR, five entries match and
     * all give "EUR €", while an unknown or null unit yields the empty string.
     */
    public static String getDisPlayLanguageByUnit(String unit){
        String str = "";
        for (LanguageEnum l : LanguageEnum.values()){
            if (StringUtils.equalsIgnoreCase(l.currencyUnit, unit)){
                str= l.currencyUnit +" "+l.symbol;
            }
        }

        return str;
    }

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public int getLanguageLogo() {
        return languageLogo;
    }

    public String getLanguageCode() {
        return languageCode;
    }

}
