/*
 * Collects a feedback form: content, a type chosen in a radio group, plate, car-park name and up
 * to maxPic pictures. The pictures come from PictureSelector, and their paths are kept in picList,
 * which FeedbackPicAdapter shows and can remove from. updatePics keeps the add button hidden once
 * the cap is reached. submit checks only that the content is not empty, then posts everything
 * through EasyHttp and closes the screen on success.
 */
package com.norlenor.carservice.ui.my.feedback

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.my.adapter.FeedbackPicAdapter
import com.norlenor.carservice.ui.my.api.FeedbackApi
import com.norlenor.carservice.util.GlideEngine
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import java.io.File

/**
 * 意见反馈：内容、类型、车牌、停车场和最多 3 张图片一起提交
 */
class FeedbackActivity : BaseActivity<EmptyPresenter, BaseModel>(), IOnItemClick<String> {
    /**
     * Used as the grid's column count, the selector's limit and the cap in onActivityResult, so
     * all three change together.
     */
    private val maxPic = 3
    private var picList = arrayListOf<String>()
    /**
     * Holds the same picList that the picker results are added to and row clicks remove from.
     */
    private var picAdapter = FeedbackPicAdapter(picList, this)

    /**
     * Left empty because EmptyPresenter does no work here, and all requests go through EasyHttp
     * directly.
     */
    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // With maxPic columns, the pictures never need more than one row.
            layoutManager = GridLayoutManager(this@FeedbackActivity, maxPic)
            adapter = picAdapter
        }
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        findViewById<TextView>(R.id.right_tv).clicks().subscribe {
            starActivity(FeedbackRecordsActivity::class.java)
        }
        findViewById<ImageView>(R.id.add_pic_iv).clicks().subscribe {
            PictureSelector.create(this@FeedbackActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxPic - picList.size)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
        findViewById<TextView>(R.id.submit).clicks().subscribe { submit() }
    }

    private fun submit() {
        // Trimmed before the check, so content made only of spaces counts as empty.
        val content = findViewById<EditText>(R.id.content_et).text.trim().toString()
        if (content.isEmpty()) {
            shortToast("请输入反馈内容")
            return
        }
        val typeGroup = findViewById<RadioGroup>(R.id.type_group)
        // Each kept path becomes a File for the upload, in the order shown.
        val files = ArrayList(picList.map { File(it) })
        EasyHttp.post(this)
            .api(
                FeedbackApi().setContent(content)
                    .setType(findViewById<RadioButton>(typeGroup.checkedRadioButtonId).text.toString())
                    .setCarPlate(findViewById<EditText>(R.id.plate_et).text.trim().toString())
                    .setParkingName(findViewById<EditText>(R.id.park_et).text.trim().toString())
                    .setFiles(files)
            )
            .request(object : BusinessCallback<HttpData<Any>>(this) {
                // The screen closes only on business success, so a failed submit keeps the form as
                // it was.
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    shortToast("提交成功，感谢您的反馈")
                    finish()
                }
            })
    }

    /**
     * The delete icon of a picture: the picture leaves the list.
     */
    override fun onItemClick(position: Int, type: Int, t: String?) {
        // position is the adapter position, and it matches picList because the adapter shows that
        // same list.
        picList.removeAt(position)
        updatePics()
    }

    private fun updatePics() {
        picAdapter.notifyDataSetChanged()
        // The add button shows again once a removal brings the count below the cap.
        findViewById<ImageView>(R.id.add_pic_iv).show(picList.size < maxPic)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The compressed file is preferred when there is one, else the original path.
            PictureSelector.obtainMultipleResult(data).forEach { media ->
                val path = if (media.isCompressed && File(media.compressPath).length() > 0) media.compressPath else media.realPath
                // Checked per picture, so the list never goes past maxPic even if the picker
                // returns more.
                if (picList.size < maxPic) picList.add(path)
            }
            // Called once after the loop, both redrawing the grid and updating the add button.
            updatePics()
        }
    }
}
