/*
 * Adapter that shows each image URL as a 67dp square thumbnail and highlights the row whose
 * position equals selectPos. Picasso loads the URL with everything after the first "?" replaced,
 * so "a.jpg?x=1" becomes "a.jpg?imageView2/5/w/200/h/200". Taps on iv_image are reported through
 * the adapter's child click listener.
 */
package com.talrerix.dms.adapter

import android.widget.ImageView
import android.widget.RelativeLayout

import com.talrerix.dms.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.squareup.picasso.Picasso

class DetailImageAdapter(layoutResId: Int, data: List<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    /**
     * Defaults to 0, so the first item starts highlighted; setSelectPoc only assigns it, so rows
     * change only when they are bound again.
     */
    var selectPos: Int = 0

    override fun convert(holder: BaseViewHolder, item: String) {
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.width = DensityUtil.dp2px(67f)
        layoutParams.height = layoutParams.width

        val iv = holder.getView<ImageView>(R.id.iv_image)
        iv.setPadding(4,4,4,4)

        layoutParams.rightMargin = 6
        iv.layoutParams = layoutParams
        // thumbnail: strip the query of the original URL and request a 200x200 crop
        Picasso.get()
                .load("""${item.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]}?imageView2/5/w/200/h/200""")
                .placeholder(R.mipmap.place_holder)
                .into(iv)
        holder.addOnClickListener(R.id.iv_image)
        // Both branches set the background, so a recycled view never keeps a highlight from its
        // previous position.
        if (selectPos == holder.adapterPosition) {
            iv.setBackgroundResource(R.drawable.image_select_bg)
        } else {
            iv.background = null
        }
    }

    fun setSelectPoc(pos: Int) {
        selectPos = pos
    }
}
