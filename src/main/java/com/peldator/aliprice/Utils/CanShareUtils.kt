/*
 * Classifies a URL by case-sensitive substring checks against two fixed lists: share-link prefixes
 * and marketplace name fragments; both lists are rebuilt on every call.
 */
package com.peldator.aliprice.utils

/**
 * @Description:判断当前链接能否分享
 */
object CanShareUtils {
    /**
     * Returns true as soon as any share entry occurs anywhere in the URL; an empty URL gives false
     * because no entry is empty.
     */
    fun urlIsShareUrl(url: String): Boolean{
         for (s in shareUrl()){
             if (url.contains(s) || url == s){
                return true
             }
         }
        return false
    }

    fun urlIsStandBy(url: String): Boolean{
        for (s in standByUrl()){
            if (url.contains(s)){
                return true
            }
        }
        return false
    }

    private fun standByUrl(): List<String>{
        return arrayListOf<String>("aliexpress",
                "lazada",
                "dhgate",
                "souq",
                "shopee",
                "alibaba",
                "banggood",
                "bukalapak",
                "daraz",
                "flipkart",
                "gearbest",
                "jd",
                "joybuy",
                "snapdeal",
                "tokopedia",
                "etsy",
                "joom", "tmall", "taobao")
    }

    private fun shareUrl(): List<String>{
        return arrayListOf<String>( "https://s.click.aliexpress.com",
                "https://s.lazada",
                "souq.com",
                "https://www.bukalapak.com",
                "https://www.daraz",
                "https://www.shop.com",
                "https://gearbest.app.link",
                "https://tokopedia.link",
                "https://www.etsy.com",
                "https://joom.app.link",
                "https://a.aliexpress.com")
    }
}
