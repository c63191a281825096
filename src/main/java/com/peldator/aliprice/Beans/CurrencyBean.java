/*
 * Stores six string attributes of one currency entry. They are reachable both as public fields and
 * through getters and setters, which read and write the same fields.
 */
package com.peldator.aliprice.Beans;

public class CurrencyBean {
    public String currency, name, lang, country, symbol, firstLetter;

    /**
     * The arguments follow the field declaration order. Because all six are Strings, swapping two
     * of them still compiles and silently stores values in the wrong fields.
     */
    public CurrencyBean(String currency, String name, String lang, String country, String symbol, String firstLetter) {
        this.currency = currency;
        this.name = name;
        this.lang = lang;
        this.country = country;
        this.symbol = symbol;
        this.firstLetter = firstLetter;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
