/*
 * Lists language beans, showing each name with its flag icon. The row whose code equals the value
 * given to languageCode gets a visible check mark and is disabled. A click on any other row passes
 * its code, language and englishLanguage to the registered OnItemClickListener. If no listener is
 * registered, the click does nothing. languageCode must be called before rows bind, because the
 * field is lateinit.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.LanguagesBean
import com.peldator.aliprice.utils.clickDelay
import kotlinx.android.synthetic.main.item_languge_list.view.*

class LanguageRvAdapter(private val context: Context, private val mList: List<LanguagesBean>) : RecyclerView.Adapter<LanguageRvAdapter.ViewHolder>() {
    private lateinit var languageCode: String

    // Replaces the current code and rebinds all rows, so the check mark and the disabled state
    // move together.
    fun languageCode(languageCode: String) {
        this.languageCode = languageCode
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(context, R.layout.item_languge_list, null)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }
    // Optional. While it is null, clicks on rows are ignored.
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(code: String, name: String, englishName: String)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //设置语言名称
        holder.apply {
            itemView.item_language_tv_title.text = mList[position].language
            //设置国旗图标
            itemView.item_language_iv_pic.setImageResource(mList[position].logo)

            var code = mList[position].code
            // Both branches set visibility and enabled state because recycled holders keep their
            // old values. INVISIBLE keeps the space of the mark, so rows stay aligned. A disabled
            // row does not take clicks, so picking the current language again is not reported.
            if (code == languageCode) {
                itemView.item_language_iv_select.visibility = View.VISIBLE
                itemView.isEnabled = false
            } else {
                itemView.item_language_iv_select.visibility = View.INVISIBLE
                itemView.isEnabled = true
            }

            itemView.clickDelay {
                onItemClickListener?.apply {
                    onItemClick(
                        mList[position].code,
                        mList[position].language,
                        mList[position].englishLanguage
                    )
                }
            }
        }
    }
}
