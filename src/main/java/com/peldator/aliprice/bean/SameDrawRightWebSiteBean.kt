/*
 * Mutable holder of a nullable name, an int icon and number.
 */
package com.peldator.aliprice.bean

class SameDrawRightWebSiteBean(name: String?, icon: Int, number: Int) {

    var name = name
    var icon = icon
    var number = number
}
