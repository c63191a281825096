/*
 * Describes one language option: its names, code, currency unit, symbol, an int logo and an int
 * status. Each value is reachable as a public field and through a getter and a setter.
 */
package com.peldator.aliprice.Beans;

public class LanguageBeans {

    public String displayName, englishName, languageCode, currencyUnit, symbol;
    public int languageLogo, status;

    /**
     * The constructor order, displayName, englishName, languageLogo, languageCode, currencyUnit,
     * status, symbol, differs from the field declaration order. The two int parameters sit between
     * Strings, so mis-ordered Strings still compile.
     */
    public LanguageBeans(String displayName, String englishName, int languageLogo, String languageCode, String currencyUnit, int status, String symbol) {
        this.displayName = displayName;
        this.englishName = englishName;
        this.languageLogo = languageLogo;
        this.languageCode = languageCode;
        this.currencyUnit = currencyUnit;
        this.status = status;
        this.symbol = symbol;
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

    public String getLanguageCode() {
        return languageCode;
    }

    public int getLanguageLogo() {
        return languageLogo;
    }

    public int getStatus() {
        return status;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageLogo(int languageLogo) {
        this.languageLogo = languageLogo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
