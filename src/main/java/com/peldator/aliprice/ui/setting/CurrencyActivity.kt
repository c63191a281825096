/*
 * Shows a currency picker made of a sectioned RecyclerView (full list plus hot list), an alphabet
 * side bar and a search ListView that appears over it. initData asks CurrencyViewModel to load
 * currencies, and the observers in onViewModelData fill the lists the adapters were built on, then
 * refresh them. Typing posts a delayed message to mHandler, which asks the view model to search;
 * results replace searchData and reveal the search list. Tapping a result saves it through the
 * view model, returns RESULT_OK and finishes the activity.
 */
package com.peldator.aliprice.ui.setting

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.R
import com.peldator.aliprice.adapter.CurrencyLvAdapter
import com.peldator.aliprice.adapter.CurrencyRvAdapter
import com.peldator.aliprice.app.AppManageHelper
import com.peldator.aliprice.base.BaseActivity
import com.peldator.aliprice.bean.SortCurrencyBean
import com.peldator.aliprice.ui.setting.viewmodel.CurrencyViewModel
import com.peldator.aliprice.utils.ALogUtils
import com.peldator.aliprice.utils.SortUtil
import com.peldator.aliprice.utils.SpUtils
import com.peldator.aliprice.utils.clickDelay
import com.peldator.aliprice.view.SideBarView

class CurrencyActivity : BaseActivity() {
    private val currencyVm by lazy {
        ViewModelProviders.of(this).get(CurrencyViewModel::class.java)
    }
    /**
     * These lists are handed to CurrencyRvAdapter by reference, so observers must fill these same
     * instances rather than assign new ones.
     */
    private val adapterData by lazy {
        ArrayList<SortCurrencyBean>()
    }
    private val hotAdapterData by lazy {
        ArrayList<SortCurrencyBean>()
    }

    private val currencyRvAdapter by lazy {
        CurrencyRvAdapter(adapterData, hotAdapterData, this)
    }
    private val sortUtil by lazy {
        SortUtil()
    }

    /**
     * Shared by reference with lvAdapter, and also read by position in the item click handler.
     */
    private val searchData by lazy {
        ArrayList<SortCurrencyBean>()
    }
    private val lvAdapter by lazy {
        CurrencyLvAdapter(searchData, this)
    }
    /**
     * Read once, on first use, with "en" and "US" as defaults; both adapters receive these values
     * in notifSelect.
     */
    private val spLanguage by lazy {
        SpUtils.value("currency_language", "en") as String
    }
    private val spCountry by lazy {
        SpUtils.value("currency_country", "US") as String
    }

    override fun layoutView() = R.layout.activity_currency


    override fun initView() {
        findViewById<TextView>(R.id.include_tool_bar_tv_text_title).text = getString(R.string.currency)
        findViewById<RecyclerView>(R.id.currency_rv_list).run {
            layoutManager = LinearLayoutManager(this@CurrencyActivity)
            adapter = currencyRvAdapter
        }
        findViewById<ListView>(R.id.currency_search_list_view).run {
            adapter = lvAdapter
        }


    }

    override fun initData() {
        currencyVm.currencyDatas()
    }

    override fun onClickListener() {
        findViewById<ImageView>(R.id.include_tool_bar_iv_left_finish).clickDelay {
            AppManageHelper.finishActivity(this)
        }

        // Each scroll passes the list, title bar and letter view to SortUtil; any exception it
        // throws is printed and dropped so scrolling carries on.
        findViewById<RecyclerView>(R.id.currency_rv_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                ALogUtils.e(TAG, "currency_rv_list的onScrolled")
                try {
                    sortUtil.onScrolled(
                        recyclerView,
                        findViewById<LinearLayout>(R.id.currency_ll_title),
                        findViewById<TextView>(R.id.currency_tv_tin_letter)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
        // A letter picked on the side bar is passed with its index to SortUtil, which acts on the
        // currency list.
        findViewById<SideBarView>(R.id.currency_side_bar_view).setOnLetterChangedListener(object : SideBarView.OnLetterChangedListener {
            override fun onChange(index: Int, c: String) {
                sortUtil.onChange(index, c, findViewById<RecyclerView>(R.id.currency_rv_list))
            }
        })
        findViewById<EditText>(R.id.currency_et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the latest input within the delay is searched
                mHandler.removeMessages(SEARCH_TEXT)
                // Since the pending message was already removed, clearing the box both hides the
                // results and cancels a queued search.
                if (s.isNullOrBlank()) {
                    findViewById<ListView>(R.id.currency_search_list_view).visibility = View.GONE
                    return
                }
                val message = Message.obtain()
                message.what = SEARCH_TEXT
                message.obj = s.toString()
                // Typing "eu" then "eur" within 500 ms removes the "eu" message, so only "eur" is
                // searched, 500 ms after the last keystroke.
                mHandler.sendMessageDelayed(message, 500)
            }
        })

        findViewById<ListView>(R.id.currency_search_list_view).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes searchData because that list backs lvAdapter.
                val lang = searchData[position].lang
                val country = searchData[position].country
                val currency = searchData[position].currency
                val symbol = searchData[position].symbol
                ALogUtils.e(TAG, "是否更改过货币symbol2---:" + symbol)
                currencyVm.saveCurrency(lang, country, currency, symbol)

                // RESULT_OK tells the caller a new currency was saved.
                setResult(Activity.RESULT_OK)
                AppManageHelper.finishActivity(this@CurrencyActivity)

            }
        })

    }

    override fun onViewModelData() {
        currencyVm.currencyDatas.observe(this, object : Observer<List<SortCurrencyBean>> {
            override fun onChanged(t: List<SortCurrencyBean>?) {
                // t!! throws if the view model posts null; the side bar is reset from whatever
                // sortDatas returns.
                findViewById<SideBarView>(R.id.currency_side_bar_view).reset(sortUtil.sortDatas(t!!))

                // Rows are appended, not replaced, so a second emission adds to the rows already
                // shown.
                adapterData.addAll(t)
                currencyRvAdapter.notifSelect(spLanguage, spCountry)
            }
        })
        currencyVm.hotCurrencyDatas.observe(this, object : Observer<List<SortCurrencyBean>> {
            override fun onChanged(t: List<SortCurrencyBean>?) {
                // Hot rows live in the same RecyclerView adapter, so a full refresh redraws both
                // sections.
                hotAdapterData.addAll(t!!)
                currencyRvAdapter.notifyDataSetChanged()
            }
        })
        currencyVm.searchResult.observe(this, object : Observer<List<SortCurrencyBean>> {
            override fun onChanged(t: List<SortCurrencyBean>?) {
                ALogUtils.e(TAG, "搜索到的数据长度" + t)

                // Each search result set replaces the previous one before the list is shown.
                searchData.clear()
                searchData.addAll(t!!)
                lvAdapter.notifSelect(spLanguage, spCountry)
                findViewById<ListView>(R.id.currency_search_list_view).visibility = View.VISIBLE
                disMissProgressDialog()
            }
        }
        )
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that first touches it, here the UI
     * thread in onTextChanged; returning false lets the Handler's own handleMessage also run.
     */
    private val mHandler: Handler by lazy {
        Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == SEARCH_TEXT) {
                    currencyVm.searchCurrency(msg.obj as String)
                }
                return false
            }
        })
    }




    companion object {
        private val TAG = CurrencyActivity::class.java.simpleName
        /**
         * The what code shared by queued search messages and removeMessages, which lets a new
         * keystroke cancel the older one.
         */
        private const val SEARCH_TEXT = 1
    }
}
