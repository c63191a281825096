/*
 * Lists the languages loaded by LanguageViewModel in a RecyclerView and lets the user switch the
 * app language. The loaded languages arrive through the view model's languagesBean LiveData and
 * are copied into a list that the adapter shares. The adapter is first told the code stored under
 * "languageCode", so it can mark that language. Tapping a row passes the new code to the adapter
 * and to MultiLanguageConfig, then starts MainActivity in a cleared task and finishes this screen.
 */
package com.peldator.aliprice.ui.setting

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.LanguageRvAdapter
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.bean.LanguagesBean
import com.peldator.aliprice.config.MultiLanguageConfig
import com.peldator.aliprice.config.SpKey
import com.peldator.aliprice.ui.main.MainActivity
import com.peldator.aliprice.ui.setting.viewmodel.LanguageViewModel
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.clickDelay

class LanguageActivity : BaseActivity() {

    private val languageVm by lazy {
        ViewModelProviders.of(this).get(LanguageViewModel::class.java)
    }

    /**
     * This is the same list object that the adapter holds. It is changed in place and never
     * replaced, so the adapter only shows changes after notifyDataSetChanged.
     */
    private val languageDatas by lazy {
        arrayListOf<LanguagesBean>()
    }

    private val languageRvAdapter by lazy {
        LanguageRvAdapter(this, languageDatas)
    }

    override fun layoutView(): Int = R.layout.activity_language

    override fun initView() {
        findViewById<TextView>(R.id.include_tool_bar_tv_text_title).text = getString(R.string.language)

        findViewById<RecyclerView>(R.id.language_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@LanguageActivity)
            adapter = languageRvAdapter
        }

        // SpKey.SP_DEFAULT_LANGUAGE_CODE is passed as the default, and the result is turned into a
        // String before the adapter compares it with row codes.
        languageRvAdapter.languageCode(SpUtils.value("languageCode", SpKey.SP_DEFAULT_LANGUAGE_CODE).toString())

    }

    override fun initData() {
        // This only starts the load. The rows appear when languagesBean emits, in the observer set
        // in onViewModelData.
        languageVm.languageData()
    }

    override fun onClickListener() {
        findViewById<ImageView>(R.id.include_tool_bar_iv_left_finish).clickDelay {
            AppManageHelper.finishActivity(this)
        }

        languageRvAdapter.setOnItemClickListener(object : LanguageRvAdapter.OnItemClickListener {
            override fun onItemClick(code: String, name: String, englishName: String) {
                // The tapped code is marked in the adapter before the config is changed and the
                // screen is replaced.
                languageRvAdapter.languageCode(code)

                // The language is stored before MainActivity is started, so the screens built in
                // the new task already see the chosen code, name and English name.
                MultiLanguageConfig.instance().updateLanguage(code, name, englishName)

                val intent = Intent(this@LanguageActivity, MainActivity::class.java)
                // CLEAR_TASK (which takes NEW_TASK) clears the whole task, so every screen is
                // created anew in the new language.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                AppManageHelper.finishActivity(this@LanguageActivity)

            }

        })

    }

    override fun onViewModelData() {
        languageVm.languagesBean.observe(this, Observer {
            // Each emission replaces the whole list rather than appending, so repeated loads never
            // duplicate rows. An empty emission leaves the list empty.
            languageDatas.clear()
            languageDatas.addAll(it)
            languageRvAdapter.notifyDataSetChanged()
        })
    }

    companion object {
        private val TAG = LanguageActivity::class.java.simpleName
    }
}
