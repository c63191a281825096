/*
 * One point of price history, with currency info and five String values. The public fields have
 * getters but no setters, so changes go through the fields or the constructor.
 */
package com.peldator.aliprice.Beans;

public class PriceTrackBean {

    public CurCurrenciesBean currencies;
    /**
     * timestamp and the prices are Strings, so sorting or charting requires parsing them first;
     * for example, "10" sorts before "9" as text.
     */
    public String m_local_price, m_price, time, timestamp, heave;

    public PriceTrackBean(CurCurrenciesBean currencies, String m_local_price, String m_price, String time, String timestamp, String heave) {
        this.currencies = currencies;
        this.m_local_price = m_local_price;
        this.m_price = m_price;
        this.time = time;
        this.timestamp = timestamp;
        this.heave = heave;
    }

    public CurCurrenciesBean getCurrencies() {
        return currencies;
    }

    public String getHeave() {
        return heave;
    }

    public String getM_local_price() {
        return m_local_price;
    }

    public String getM_price() {
        return m_price;
    }

    public String getTime() {
        return time;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
