/*
 * Carries a support message with an email address, language and currency.
 */
package com.peldator.aliprice.bean.request

data class SupportBean(val email : String,
                       val message : String,
                       val language : String,
                       val currency : String)
