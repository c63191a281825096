/*
 * Plain mutable holder of an int icon, name and count; compared by reference.
 */
package com.peldator.aliprice.bean

class SameDrawLeftBean(icon: Int, name: String, num: String) {

    /**
     * 图片
     */
    var icon = icon

    /**
     * 平台名字
     */
    var name = name

    /**
     * 数量
     */
    var num = num
}
