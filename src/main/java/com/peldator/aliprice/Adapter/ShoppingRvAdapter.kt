/*
 * Shows each ExternalModel as a row of the item_shopping layout, with its name and icon. Row taps
 * go to an optional listener that callers register with setOnItemClickLinser.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldator.aliprice.R
import com.peldator.aliprice.config.ExternalModel

class ShoppingRvAdapter(private val context: Context,private val shoppingRvData:List<ExternalModel>):RecyclerView.Adapter<ShoppingRvAdapter.ViewHolder>() {

    class ViewHolder(view:View):RecyclerView.ViewHolder(view)

    /**
     * Stays null until setOnItemClickLinser is called. The click lambda reads this field at tap
     * time, so a listener set after binding still receives later taps.
     */
    private var onItemClickLinser: OnItemClickLinser?=null

    interface OnItemClickLinser{
        fun onItemClick(externalModel: ExternalModel)
    }

    fun setOnItemClickLinser(onItemClickLinser: OnItemClickLinser){
        this.onItemClickLinser=onItemClickLinser
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=View.inflate(context, R.layout.item_shopping,null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView=holder.itemView
        itemView.findViewById<TextView>(R.id.shopping_item_tv_shopping_name).text=  shoppingRvData[position].name
        // The icon field is used as a drawable resource id.
        itemView.findViewById<ImageView>(R.id.shopping_item_iv_shopping).setImageResource(shoppingRvData[position].icon)
        itemView.setOnClickListener {
            // With no listener registered, a tap does nothing.
            onItemClickLinser?.onItemClick(shoppingRvData[position])
        }
    }

    override fun getItemCount(): Int =shoppingRvData.size

}
