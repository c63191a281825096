/*
 * Shows a row of square thumbnails, with an extra camera tile in front. Position 0 is always the
 * camera tile, and positions 1 to n show images[position - 1]. A click calls onStartCamera on the
 * tile, or onImageClick with the image path. Nothing happens if no OnItemClick is set. setImages
 * replaces the list and refreshes every item.
 */
package com.peldator.aliprice.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.peldator.aliprice.R
import com.peldator.aliprice.bean.MediaBean
import com.peldator.aliprice.utils.ImageLoadUtils
import com.peldator.aliprice.utils.ScreenUtil
import com.peldator.aliprice.utils.clickDelay
import kotlinx.android.synthetic.main.item_multi_image.view.*

/**
 * 展示多张图片Adapter
 * */
class MultiImageRvAdapter(val context: Context) : RecyclerView.Adapter<MultiImageRvAdapter.ViewHolder>() {

    // A quarter of the screen width after taking off 30 px, using integer division. For example, a
    // 1080 px width gives (1080 - 30) / 4 = 262. It is computed once, on the first bind.
    private val imageWidth by lazy {
        (ScreenUtil.disPlayWidth(context) - 30) / 4
    }
    private var images: ArrayList<MediaBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = View.inflate(context, R.layout.item_multi_image, null)
        return ViewHolder(view)
    }

    fun setImages(images: ArrayList<MediaBean>) {
        this.images = images
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null or empty list still gives 1 item for the camera tile. Three images give 4 items.
        return if (images == null || images!!.isEmpty()) 1 else images!!.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.itemView) {
            item_multi_image.layoutParams = LinearLayout.LayoutParams(imageWidth, imageWidth)
            if (position == 0) {
                //添加多一个提示图片
                item_multi_image.scaleType = ImageView.ScaleType.CENTER
                item_multi_image.setBackgroundColor(Color.parseColor("#af9a84"))
                item_multi_image.setImageResource(R.mipmap.pic_camera)
            } else {
                // The scale type is set in both branches because item views are reused between the
                // camera tile and the photos.
                item_multi_image.scaleType = ImageView.ScaleType.FIT_XY
                //加载图片
                ImageLoadUtils.load(context, images!![position - 1].path, item_multi_image)
            }
        }
        // The index is worked out from the position captured at bind time and read from images
        // when the click happens.
        holder.itemView.clickDelay {
            onItemClick?.let {
                if (position == 0) {

                    it.onStartCamera()
                } else {
                    it.onImageClick(images!![position - 1].path)
                }
            }
        }


    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var onItemClick: OnItemClick? = null

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    interface OnItemClick {

        fun onStartCamera()

        fun onImageClick(imagePath: String)
    }

}
