/*
 * Builds per-country lists of shop entries, each pairing a display name, an app link, a web
 * address and an icon resource. The class holds no state: appAllInfo makes a fresh list of seven
 * shared entries on every call. Each appXXInfo method starts from that fresh list and appends its
 * own entries after them. Callers may therefore change a returned list without affecting any later
 * call.
 */
package com.peldator.aliprice.config

import com.peldator.aliprice.R

class ExternalApp {

    /**
     * arrayListOf gives a new mutable ArrayList on each call, which is what lets the country
     * methods add to it. These seven entries always sit at indices 0 to 6 in this order.
     */
    fun appAllInfo(): ArrayList<ExternalModel> {
        // Some entries here and below use "/" as appUrl instead of a scheme ending in "://". Code
        // that opens appUrl gets a bare path for those entries.
        return arrayListOf(
            ExternalModel("AliExpress", "aliexpress://home", "https://www.aliexpress.com",R.mipmap.icon_aliexpress),
            ExternalModel("Dhgate", "dhgate://", "https://www.dhgate.com",R.mipmap.icon_dhgate),
            ExternalModel("Alibaba", "enalibaba://sc-home", "https://www.alibaba.com",R.mipmap.icon_alibaba),
            ExternalModel("Amazon", "amazon://co.uk.gp", "https://www.amazon.com/",R.mipmap.icon_amazon),
            ExternalModel("Banggood", "banggood://", "https://www.banggood.com",R.mipmap.icon_banggood),
            ExternalModel("GearBest", "gearbest://home", "https://www.gearbest.com",R.mipmap.icon_gearbest),
            ExternalModel("JoyBuy", "/", "https://www.joybuy.com",R.mipmap.icon_joybuy),
        )
    }

    /**
     * Appends two entries at indices 7 and 8, giving 9 in total.
     */
    fun appUSInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Etsy", "/", "https://www.etsy.com/",R.mipmap.icon_etsy))
        list.add(ExternalModel("Ebay", "/", "https://www.ebay.com/",R.mipmap.icon_ebay))
        return list
    }

    /**
     * appAEInfo, appEGInfo and appSAInfo append entries with the same appUrl and icon. Only the
     * web address differs, so each returns 8 entries.
     */
    fun appAEInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Souq", "souq://mobile/home", "https://uae.souq.com",R.mipmap.icon_souq))
        return list
    }

    /**
     * appBDInfo, appLKInfo and appNPInfo also share one appUrl and icon and differ only in the web
     * domain.
     */
    fun appBDInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Daraz", "daraz://pk", "https://www.daraz.com.bd",R.mipmap.icon_daraz))
        return list
    }

    fun appEGInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Souq", "souq://mobile/home", "https://egypt.souq.com",R.mipmap.icon_souq))
        return list
    }

    /**
     * The longest list: 7 base entries plus 5 appended gives 12.
     */
    fun appIDInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Lazada", "lazada://sg", "http://www.lazada.co.id/",R.mipmap.icon_lazada))
        list.add(ExternalModel("Shopee", "shopeeid://", "https://shopee.co.id",R.mipmap.icon_shopee_id))
        list.add(ExternalModel("Bukalapak", "/", "https://www.bukalapak.com",R.mipmap.icon_bukaplpak))
        list.add(ExternalModel("Tokopedia", "/", "https://www.tokopedia.com",R.mipmap.icon_tokopedia))
        list.add(ExternalModel("JD.ID", "openapp.overseas.jdmobile://", "https://www.jd.id",R.mipmap.icon_jdid))
        return list
    }

    /**
     * Appends two entries, so the result has 9.
     */
    fun appINInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Flipkart", "flipkart://", "https://www.flipkart.com",R.mipmap.icon_flipkart))
        list.add(ExternalModel("Snapdeal", "snapdeal://m.snapdeal.com", "https://www.snapdeal.com",R.mipmap.icon_snapdeal))
        return list
    }

    fun appLKInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Daraz", "daraz://pk", "https://www.daraz.lk",R.mipmap.icon_daraz))
        return list
    }

    fun appMMInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Daraz", "shop://mm", "https://www.shop.com.mm",R.mipmap.icon_daraz))
        return list
    }

    /**
     * appMYInfo, appPHInfo, appSGInfo, appTHInfo and appTWInfo each append two entries. The first
     * of the two shares one appUrl and icon across these methods.
     */
    fun appMYInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Lazada", "lazada://sg", "http://www.lazada.com.my/",R.mipmap.icon_lazada))
        list.add(ExternalModel("Shopee", "shopeemy://", "https://shopee.com.my",R.mipmap.icon_shopee_my))
        return list
    }

    fun appNPInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Daraz", "daraz://pk", "https://www.daraz.com.np",R.mipmap.icon_daraz))
        return list
    }

    fun appPHInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Lazada", "lazada://sg", "http://www.lazada.com.ph/",R.mipmap.icon_lazada))
        list.add(ExternalModel("Shopee", "shopeeph://", "https://shopee.ph",R.mipmap.icon_shopee_ph))
        return list
    }

    fun appPKInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Lazada", "daraz://pk", "http://www.daraz.pk/",R.mipmap.icon_daraz))
        return list
    }

    fun appSAInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Souq", "souq://mobile/home", "https://saudi.souq.com",R.mipmap.icon_souq))
        return list
    }

    fun appSGInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Lazada", "lazada://sg", "http://www.lazada.sg/",R.mipmap.icon_lazada))
        list.add(ExternalModel("Shopee", "shopeesg://", "https://shopee.sg",R.mipmap.icon_shopee_sg))
        return list
    }

    fun appTHInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Lazada", "lazada://sg", "http://www.lazada.co.th/",R.mipmap.icon_lazada))
        list.add(ExternalModel("Shopee", "shopeeth://", "https://shopee.co.th",R.mipmap.icon_shopee_th))
        return list
    }

    fun appTWInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Lazada", "lazada://sg", "http://www.lazada.sg/",R.mipmap.icon_lazada))
        list.add(ExternalModel("Shopee", "shopeetw://", "https://shopee.tw",R.mipmap.icon_shopee_tw))
        return list
    }

    /**
     * Appends a single entry, so the list has 8.
     */
    fun appVNInfo(): ArrayList<ExternalModel> {
        val list = appAllInfo()
        list.add(ExternalModel("Shopee", "shopeevn://", "https://shopee.vn",R.mipmap.icon_shopee_vn))
        return list
    }

}
