/*
 * Holds app-wide constants: a table name, a database version number, preference key names and API
 * keys.
 */
package com.peldator.aliprice

const val TABLE_NAME = "goods_info"
const val ROOM_VERSION = 4
const val APP_NAME = "AliPrice"
const val SP_LAUNCH = "launch"
const val SP_USER_INFO = "userInfo"
const val SP_USER_NAME = "userName"
const val SP_PASS_WORD = "passWord"
const val API_KEY = "YOUR_API_KEY"
const val API_AES_KEY = "YOUR_AES_KEY"//aes key
