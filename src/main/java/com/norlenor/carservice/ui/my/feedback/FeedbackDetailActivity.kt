/*
 * Shows one feedback record: it fetches the record by the "id" extra from the launching intent,
 * then fills the date, type, content, plate and parking-name text views and shows the record's
 * images in a three-column grid. All view filling happens inside the request's success callback,
 * so these views stay unfilled until a response arrives. The comma-separated imgUrl is split into
 * one URL per grid cell, and each URL is handed to the nested PicAdapter, which loads it into a
 * SimpleDraweeView.
 */
package com.norlenor.carservice.ui.my.feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.api.FeedbackDetailApi
import com.norlenor.carservice.ui.my.model.FeedbackBean
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.ImagePipelineConfigUtils
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks

class FeedbackDetailActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.color_f5f6fa));
        // The "id" extra is the key FeedbackRecordsActivity passes when it opens this screen for a
        // tapped row.
        EasyHttp.get(this).api(FeedbackDetailApi().setId(intent.getStringExtra("id")))
            .request(object : BusinessCallback<HttpData<FeedbackBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // The payload is cast to FeedbackBean, which matches this callback's type
                    // parameter.
                    val item = data.data as FeedbackBean
                    var tv = findViewById<TextView>(R.id.date_value)
                    tv.text=item.createTime
                    tv = findViewById<TextView>(R.id.type_value)
                    tv.text=item.type
                    tv = findViewById<TextView>(R.id.content_value)
                    tv.text=item.content
                    tv = findViewById<TextView>(R.id.plate_value)
                    tv.text=item.carPlate
                    tv = findViewById<TextView>(R.id.parking_name_value)
                    tv.text=item.parkingName

                    val items=ArrayList<String>()
                    // A null or empty imgUrl leaves items empty, so the grid has no cells;
                    // "a.jpg,b.jpg" becomes two entries, "a.jpg" and "b.jpg".
                    if(!item.imgUrl.isNullOrEmpty()){
                        item.imgUrl?.split(",")!!.forEach {
                            items.add(it)
                        }
                    }

                    var recyclerview =
                        findViewById<RecyclerView>(R.id.recyclerView)
                    // With three columns, four images fill the first row and one cell of a second
                    // row.
                    recyclerview.layoutManager = GridLayoutManager(this@FeedbackDetailActivity,3)
                    // A new adapter is built from this response's list on each successful load.
                    recyclerview.adapter = PicAdapter(items)
                }
            })
    }

    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int = R.layout.activity_feedback_detail

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
                finish()
        }
    }

    /**
     * Binds one grid cell, inflated from item_list_picture, to each URL in list.
     */
    class PicAdapter(var list:ArrayList<String>):RecyclerView.Adapter<PicAdapter.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            var view= LayoutInflater.from(parent.context).inflate(R.layout.item_list_picture,parent,false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.setView(position,list!!.get(position))
        }

        /**
         * This returns 0 for an empty list, so no cells are created.
         */
        override fun getItemCount(): Int = if(list.isNullOrEmpty())0 else list!!.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            fun setView(position: Int, bean: String) {
                // Loads the URL into the cell's picture_sdv view, passing 512 and 512 to
                // setImgForWh.
                ImagePipelineConfigUtils.setImgForWh(itemView.findViewById<SimpleDraweeView>(R.id.picture_sdv), bean, 512, 512)
            }

        }
    }
}
