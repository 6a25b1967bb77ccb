/*
 * Collects an owner name, a code and an engine number to certify a car whose id and plate come
 * from the launching intent's "id" and "plate" extras. A gallery pick shows the first chosen image
 * and uploads it as a license together with the plate. The first record returned then fills in all
 * three fields. Submit stays disabled until every field has text. Once the server accepts the
 * form, an EventAddCar is posted and the screen goes back.
 */
package com.norlenor.carservice.ui.my.car

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.api.CarCheckApi
import com.norlenor.carservice.ui.my.api.UploadFileApi
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.ui.my.model.CarCertiBean
import com.norlenor.carservice.util.CodeTextWatcher
import com.norlenor.carservice.util.GlideEngine
import com.norlenor.carservice.util.VinTextWatcher
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3

import java.io.File

import org.greenrobot.eventbus.EventBus

class CarCheckActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_check
    }

    override fun initEveryOne() {
        setDefaultBar()
        // Each watcher is built on the same EditText it is added to.
        findViewById<EditText>(R.id.engine_no_et).addTextChangedListener(
            VinTextWatcher(
                findViewById<EditText>(R.id.engine_no_et)
            )
        )
        findViewById<EditText>(R.id.code_et).addTextChangedListener(
            CodeTextWatcher(
                findViewById<EditText>(
                    R.id.code_et
                )
            )
        )
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks()
            .subscribe { finish() }
        // Both the placeholder layout and the preview image open the same picker with the same
        // request code, so tapping the preview picks a new image again. Several images may be
        // chosen, but onActivityResult uses only the first.
        findViewById<LinearLayout>(R.id.upload_layout).clicks().subscribe {
            // 调用相册
            PictureSelector.create(this@CarCheckActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .compress(true)
                .enableCrop(false)
                .scaleEnabled(false)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
        findViewById<ImageView>(R.id.pic).clicks().subscribe {
            // 调用相册
            PictureSelector.create(this@CarCheckActivity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .compress(true)
                .enableCrop(false)
                .scaleEnabled(false)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        // combineLatest waits until each of the three fields has emitted. textChanges emits the
        // current text when subscribed, so the button's enabled state is set as soon as the screen
        // is wired.
        Observable.combineLatest(
            findViewById<EditText>(R.id.name_et).textChanges(),
            findViewById<EditText>(R.id.code_et).textChanges(),
            findViewById<EditText>(R.id.engine_no_et).textChanges(),
            Function3 { name: CharSequence, code: CharSequence, engineNo: CharSequence ->
                // submit is enabled only when all three fields are filled
                name.isNotEmpty() && code.isNotEmpty() && engineNo.isNotEmpty()
            }
        ).subscribe {
            findViewById<TextView>(R.id.submit)?.setEnabled(it)
        }
        findViewById<TextView>(R.id.submit).clicks().subscribe {
            // Submit sends the form with the car's id and plate, and closes the screen once the car
            // is certified; EventAddCar makes the car lists reload.
            EasyHttp.post(this)
                .api(
                    CarCheckApi().setName(findViewById<EditText>(R.id.name_et).text.toString())
                        .setVin(findViewById<EditText>(R.id.code_et).text.toString())
                        .setEngine(findViewById<EditText>(R.id.engine_no_et).text.toString())
                        .setId(intent.getStringExtra("id")).setPlate(intent.getStringExtra("plate"))
                )
                .request(object : BusinessCallback<HttpData<Any>>(this@CarCheckActivity) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        EventBus.getDefault().post(EventAddCar(""))
                        onBackPressed()
                    }
                })
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the screen unchanged, because only RESULT_OK results are
        // handled.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val array: MutableList<String> = java.util.ArrayList()
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    for (media in selectList) {
                        var mediaPath: String? = null
                        // The path is chosen in this order: compressed file, then the crop output
                        // if one exists, then the real path.
                        if (media.isCompressed) {
                            mediaPath = media.compressPath
                        } else {
                            if (media.cutPath != null) {
                                mediaPath = media.cutPath
                            } else {
                                mediaPath = media.realPath
                            }
                        }
                        // 适配Android Q
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            if (TextUtils.isEmpty(media.androidQToPath)) {} else {
                                mediaPath = media.androidQToPath
                            }
                        }
                        // File.length() returns 0 for a file that doesn't exist, so a missing or
                        // tiny file (100 bytes or less) falls back to the media's real path.
                        if (File(mediaPath).length() > 100) {
                            array.add(mediaPath!!)
                        } else {
                            array.add(media.realPath)
                        }
                    }
                    // INVISIBLE hides the placeholder but keeps its space in the layout while the
                    // preview takes over.
                    findViewById<LinearLayout>(R.id.upload_layout).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.pic).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.pic).setImageURI(Uri.fromFile(File(array.get(0))))
                    // Only the first picked file is sent, tagged with the plate from the intent.
                    EasyHttp.post(this)
                        .api(UploadFileApi().setLicense(File(array[0]), intent.getStringExtra("plate")))
                        .request(object : BusinessCallback<HttpListData<CarCertiBean>>(this@CarCheckActivity) {
                            override fun onBusinessListSucceed(data: HttpListData<*>) {
                                super.onBusinessListSucceed(data)
                                // An empty result list leaves the fields as the user typed them;
                                // otherwise only the first record is used.
                                if (data.items.isNotEmpty()) {
                                    updateView(data.items[0] as CarCertiBean)
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * setText fires textChanges on each field, so filling all three from the record also enables
     * submit through the combineLatest above.
     */
    private fun updateView(data: CarCertiBean) {
        findViewById<EditText>(R.id.engine_no_et).setText(data.engine_no)
        findViewById<EditText>(R.id.code_et).setText(data.vin)
        findViewById<EditText>(R.id.name_et).setText(data.owner)
    }


}
