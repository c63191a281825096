/*
 * Formats a numeric string as a currency amount for a locale, falling back to the locale stored
 * through SpUtils and finally to the stored currency name followed by the raw text.
 */
package com.peldator.aliprice.utils

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

object CurrencyFromat {

     /**
      * Example: lang "en", country "US" and money "12.5" give "$12.50"; non-numeric money makes
      * BigDecimal throw, which triggers the fallbacks.
      */
     fun moneyFromat(country: String, lang:String , money: String): String{
         try {
             val nf = NumberFormat.getCurrencyInstance(Locale(lang,country))
             return if (money.isNotBlank()){
                 nf.format(BigDecimal(money))
             } else{
                 "${SpUtils.value("currency_name","USD")} $money"
             }
         }catch (e : Exception){
             e.printStackTrace()
             return try {
                 moneyFromat(money)
             } catch (e2: Exception) {
                 "${SpUtils.value("currency_name","USD")} $money"
             }
         }
    }

     fun moneyFromat( money: String): String{
             val language = SpUtils.value("currency_language", "en") as String
             val country =  SpUtils.value("currency_country", "US") as String
             val nf = NumberFormat.getCurrencyInstance(Locale(language, country))
             // Blank money gives the currency name, a space and the blank text.
             return if (money.isNotBlank()) nf.format(BigDecimal(money)) else {
                 "${SpUtils.value("currency_name","USD")} $money"
             }
    }

}
