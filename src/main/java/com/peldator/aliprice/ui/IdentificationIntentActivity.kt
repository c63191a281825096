/*
 * Opens an app or web page chosen by the integer "adId" intent extra, looking it up in a list
 * parsed from the adid.json asset, then finishes itself. When the extra is missing or matches no
 * entry, the activity stays open on its layout.
 */
package com.peldator.aliprice.ui

import com.peldator.aliprice.R
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.bean.AdidBean
import com.peldator.aliprice.utils.FileUtils
import com.peldator.aliprice.utils.StartActivityUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Aliprice
 * Function: 识别adid点击，然后唤醒Ali或者网站
 */
class IdentificationIntentActivity : BaseActivity() {

    override fun layoutView(): Int {
        return R.layout.activity_identification

    }

    override fun onViewModelData() {
    }


    override fun initView() {
        val adId = intent.getIntExtra("adId", -1)
        // -1 is the default for an absent extra, so it skips the lookup.
        if (adId != -1) {
            val adidList: List<AdidBean> = Gson().fromJson(
                FileUtils.assetsFile("adid.json"), object : TypeToken<List<AdidBean>>() {}.type
            )
            for (adidBean in adidList) {
                if (adidBean.adid == adId) {
                    // The first entry with a matching adid wins; later duplicates are ignored.
                    StartActivityUtils.toAppWithUrl(this, adidBean.appUrl, adidBean.url)
                    AppManageHelper.finishActivity(this)
                    return
                }
            }
        }
    }

    override fun initData() {

    }

    override fun onClickListener() {

    }
}
