package com.peldator.aliprice.Beans;

/**
 * One country of the country picker: its ISO code, its name in the device language and that name's first letter.
 */
public class CountryBean {
    public String firstLetter;
    public String countryName;
    public String countryCode;
}
