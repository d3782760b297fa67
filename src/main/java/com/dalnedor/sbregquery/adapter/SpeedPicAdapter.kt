/*
 * Lists picture addresses as images stretched to the screen width, one item_speed_pic row per
 * string. Binding a row starts a Glide load into an anonymous target rather than straight into the
 * ImageView. That way the arrival callback can both set the drawable and resize the view from the
 * drawable's own size.
 */
package com.dalnedor.sbregquery.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dalnedor.sbregquery.R

import me.nereo.multi_image_selector.utils.ScreenUtils

class SpeedPicAdapter(private var dataList:List<String>):RecyclerView.Adapter<SpeedPicAdapter.Holder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_speed_pic,parent,false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.run {


            // The request is tied to the row view's context. With a custom target, Glide hands
            // over the decoded Drawable and leaves all sizing to this callback.
            Glide.with(context).load(dataList[position]).into(object : SimpleTarget<Drawable>(){
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // A load that ends after its row was rebound to another picture is dropped.
                    if (holder.adapterPosition != position) return
                    holder.img.setImageDrawable(resource)
                    val params = holder.img.layoutParams
                    val width = ScreenUtils.getWidth(holder.img.context)
                    val outHeight = resource.intrinsicHeight
                    val outWidth = resource.intrinsicWidth
                    params.width = width
                    // scale to screen width, keeping the image's aspect ratio
                    params.height = ((width * outHeight).toFloat() / outWidth).toInt()
                    // Assigning layoutParams back makes the view lay itself out again with the new
                    // width and height.
                    holder.img.layoutParams = params
                }
            })




        }
    }

    class Holder(itemView: View):RecyclerView.ViewHolder(itemView){
        var img:ImageView=itemView.findViewById(com.airbnb.lottie.R.id.image)
    }

}
