/*
 * Adapter that sizes and loads image cells for a grid, with Glide center-cropping each URL into
 * iv_image and reporting taps on it. The usable width is the screen width minus four 5dp gaps.
 * When the list holds several images, every cell is a square a third of that width. A lone image
 * instead takes its size from numeric width and height query values in its URL.
 */
package com.talrerix.dms.adapter

import android.widget.ImageView
import android.widget.RelativeLayout

import com.talrerix.dms.R
import com.talrerix.dms.common.utils.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MoreImgAdapter(layoutResId: Int, data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val screenInfo = ViewUtils.getScreenInfo(mContext)
        val dip2px = ViewUtils.dip2px(5f)
        val screenWidth: Int = screenInfo.widthPixels
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        // This tests the size of the whole list, so every cell shares the same sizing mode.
        if (data.size == 1) {

            // a single image is sized from the width/height query parameters of its URL
            val splitUrl = item.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // The leading query parameters with whole-number values are read by position as width
            // then height, not by name. A URL without them gets the default height.
            val size = splitUrl.getOrElse(1) { "" }.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                    .takeWhile { it.substringAfterLast('=').toIntOrNull() != null }.toTypedArray()
            size.let {
                if (it.isNotEmpty()) {
                    val imgWidth = it[0].split("=".toRegex()).toTypedArray().last().toInt()
                    if (it.size > 1) {
                        val imgHeight = it[1].split("=".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()[1].toInt()
                        // If the 5dp gap is 15px on a 1080px screen, "?w=600&h=400" gives height
                        // (1080-60)/3 = 340 and width 340*600/400 = 510. Swapped values give 340
                        // by 510, and equal ones a 340 square.
                        if (imgWidth > imgHeight) {
                            layoutParams.height = (screenWidth - dip2px * 4) / 3
                            layoutParams.width = layoutParams.height * imgWidth / imgHeight
                        } else {
                            layoutParams.width = (screenWidth - dip2px * 4) / 3
                            layoutParams.height = layoutParams.width * imgHeight / imgWidth
                        }
                    } else {
                        // A single numeric value is used directly as the pixel width, and the
                        // height becomes (1020/4)*3 = 765 on the same screen.
                        layoutParams.width = imgWidth
                        layoutParams.height = ((screenWidth - dip2px * 4) / 4) * 3
                    }
                } else {
                    // Without numeric values only the height is set, leaving the width at
                    // MATCH_PARENT.
                    layoutParams.height = ((screenWidth - dip2px * 4) / 4) * 3
                }
            }

        } else {
            layoutParams.width = (screenWidth - dip2px * 4) / 3
            layoutParams.height = layoutParams.width
        }

        val iv = holder.getView<ImageView>(R.id.iv_image)
        iv.layoutParams = layoutParams
        Glide.with(mContext).load(item).centerCrop().into(iv)
        holder.addOnClickListener(R.id.iv_image)

    }

}
