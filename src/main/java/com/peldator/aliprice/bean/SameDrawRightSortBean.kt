/*
 * Mutable pair of a name and int number, reassignable after construction.
 */
package com.peldator.aliprice.bean

class SameDrawRightSortBean(name: String, number: Int) {

    var name = name

    var number = number
}
