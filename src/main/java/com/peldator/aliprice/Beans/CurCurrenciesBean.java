package com.peldator.aliprice.Beans;

/**
 * The currency the backend gave prices in: its code (e.g. "EUR"), symbol and country.
 */
public class CurCurrenciesBean {
    public String code;
    public String symbol;
    public String country;
}
