/*
 * Shows a user's profile as a list of rows and lets each row start an edit. Rows are built from a
 * UserInfoBean read from the launching intent. They are rebuilt from a fresh server fetch whenever
 * an EventSetPsw arrives. Birthday edits and avatar picks are uploaded here through
 * UserInfoUpdateApi, and each successful upload posts EventAddCar. The avatar path goes from the
 * picker result in onActivityResult into compressPath, which the later birthday upload also sends.
 */
package com.norlenor.carservice.ui.my.setting

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.MyInfoAdapter
import com.norlenor.carservice.ui.my.api.GetUserInfoWithTokenApi
import com.norlenor.carservice.ui.my.api.UserInfoUpdateApi
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.ui.my.event.EventSetPsw
import com.norlenor.carservice.ui.my.model.MineInfoBean
import com.norlenor.carservice.ui.my.model.UserInfoBean
import com.norlenor.carservice.util.DialogUtils
import com.norlenor.carservice.util.GildeUtil
import com.norlenor.carservice.util.GlideEngine
import com.norlenor.carservice.widget.BirthdaySelectBottomPopView
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnSelectListener
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyInfoActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    /**
     * Starts empty and only getDatas fills it, so the list stays blank until the intent extra or a
     * refetch supplies a UserInfoBean.
     */
    var mAdapter: MyInfoAdapter = MyInfoAdapter(arrayListOf())
    /**
     * Path of the last avatar image chosen in onActivityResult; the birthday upload also sends
     * File(compressPath), so it carries whatever image was last picked.
     */
    var compressPath = ""
    /**
     * Sent with every birthday upload; nothing in this class assigns it, so it holds whatever
     * other code has set.
     */
    var sex = ""
    var birthday = ""
    private var nickName = ""

    private var mInfo = UserInfoBean()

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.header_layout).clicks().subscribe(
            HeaderClickConsumer(
                this
            )
        )
    }

    /**
     * Rebuilds all rows from info in a fixed order: nickname, birthday, sex, phone, password. The
     * birthday handler below writes index 1 directly, so that order must be kept. The click
     * listener is set again on each call and closes over this info, so it always acts on the
     * latest profile passed in.
     */
    private fun getDatas(info: UserInfoBean) {
        val datas = mutableListOf<MineInfoBean>()
        datas.add(
            MineInfoBean(
                "呢称", info.nickName,
                ""
            )
        )
        datas.add(
            MineInfoBean(
                "生日", info.birthday,
                "请选择"
            )
        )
        datas.add(
            MineInfoBean(
                "性别", info.sex,
                "请选择"
            )
        )
        datas.add(
            MineInfoBean(
                "手机号",
                info.phone,
                ""
            )
        )
        // The password row's value and hint depend on hasPassword, and its click picks the
        // set-password or change-password screen from the same flag.
        if (info.hasPassword) {
            datas.add(
                MineInfoBean(
                    "密码", "修改密码",
                    ""
                )
            )
        } else {
            datas.add(
                MineInfoBean(
                    "密码", "",
                    "请尽快设置密码"
                )
            )
        }

        mAdapter.setNewData(datas)

        // Dispatches on the row label, so each label here must match the one given to MineInfoBean
        // above; an unmatched label does nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when ((adapter.data[position] as MineInfoBean).name) {
                "呢称" -> {
                    starActivity(ChangeNickNameActivity::class.java, "name", info.nickName)
                }
                "密码" -> {
                    if (!info.hasPassword) {
                        starActivity(SettingPswActivity::class.java)
                    } else {
                        starActivity(ChangePswActivity::class.java)
                    }
                }
                "性别" -> {
                    DialogUtils.showBottomChoiceDialog(
                        this, "女", "男",
                        SexSelectListener(
                            this
                        )
                    )
                }
                "生日" -> {
                    XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .dismissOnTouchOutside(true)
                        .enableDrag(false)
                        .asCustom(BirthdaySelectBottomPopView(this, "",
                            OnSelectListener { _, text ->
                                birthday = text
                                // Updates the birthday row in place and redraws only that row,
                                // before the server replies.
                                datas[1].value = text
                                mAdapter.notifyItemChanged(1)
                                // The request also carries the current sex and compressPath
                                // fields, so one call sends all three values together.
                                EasyHttp.post(this)
                                    .api(
                                        UserInfoUpdateApi().setBirthday(birthday)
                                            .setSex(sex).setImg(
                                            File(compressPath)
                                        )
                                    )
                                    .request(object :
                                        BusinessCallback<HttpData<Any>>(this@MyInfoActivity) {
                                        override fun onBusinessSucceed(data: HttpData<*>) {
                                            super.onBusinessSucceed(data)
                                            // On success posts EventAddCar, as the avatar upload
                                            // below and GenderUpdateCallback do.
                                            EventBus.getDefault().post(EventAddCar(""))
                                        }

                                    })

                            }))
                        .show()
                }

                "手机号" -> {
                    starActivity(ChangePhoneActivity::class.java)
                }
            }
        }
    }

    /**
     * Maps the chosen photo-source text to the camera or the gallery; any other text is ignored.
     * Both pickers report back through onActivityResult with PictureConfig.CHOOSE_REQUEST.
     */
    fun goNext(text: String) {
        if (text == "拍照") {
            handlerCamare()
        } else if (text == "从相册图库选择") {
            handlerPhoto()
        }
    }

    /**
     * This refetches the profile after a password or nickname change and rebuilds every row from the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventSetPsw?) {
        //重新从服务端获取个人信息，重新加载页面
        EasyHttp.get(this).api(GetUserInfoWithTokenApi())
            .request(object : BusinessCallback<HttpData<UserInfoBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    // A null data field makes this cast throw, and the rows are then left as they
                    // were.
                    getDatas(data.data as UserInfoBean)
                }
            })
    }

    /**
     * Camera capture with a forced 1:1 crop and compression, answered with
     * PictureConfig.CHOOSE_REQUEST.
     */
    private fun handlerCamare() {
        PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).loadImageEngine(
            GlideEngine.createGlideEngine()
        ).compress(true).scaleEnabled(true).enableCrop(true).withAspectRatio(1, 1).forResult(PictureConfig.CHOOSE_REQUEST)

    }

    /**
     * Gallery picker limited to a single image, with the same crop and compression as the camera,
     * so onActivityResult only needs the first result.
     */
    private fun handlerPhoto() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).loadImageEngine(
            GlideEngine.createGlideEngine()
        ).selectionMode(PictureConfig.SINGLE).compress(true).enableCrop(true).scaleEnabled(true)
            .withAspectRatio(1, 1).forResult(PictureConfig.CHOOSE_REQUEST)

    }

    override fun bindViewAndModel() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val paths = mutableListOf<String>()
            val selectListPic = PictureSelector.obtainMultipleResult(data)
            selectListPic.forEach { localMedia ->
                var compressPath = if (localMedia.isCompressed) {
                    localMedia.compressPath
                } else if (localMedia.cutPath != null) {
                    localMedia.cutPath
                } else {
                    localMedia.realPath
                }
                // Only on API 29 exactly does a non-empty androidQToPath replace the chosen path.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (!TextUtils.isEmpty(localMedia.androidQToPath)) {
                        compressPath = localMedia.androidQToPath
                    }
                }
                // A file of 100 bytes or less, or a missing one (length 0), falls back to
                // realPath; for example, a 60-byte compressed file yields realPath.
                if (File(compressPath).length() > 100) {
                    paths.add(compressPath)
                } else {
                    paths.add(localMedia.realPath)
                }
            }
            // Only the first result is used, so paths must be non-empty; the single-image pickers
            // above are set up to return one item.
            compressPath = paths[0]
            // Shows the new avatar from the local file at once; the upload below sends only the
            // image.
            findViewById<ImageView>(R.id.header_iv).setImageURI(Uri.fromFile(File(compressPath)))
            EasyHttp.post(this)
                .api(
                    UserInfoUpdateApi().setImg(
                        File(compressPath)
                    )
                )
                .request(object : BusinessCallback<HttpData<Any>>(this@MyInfoActivity) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        EventBus.getDefault().post(EventAddCar(""))
                    }

                })

        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        // A missing or wrong-type extra is only printed here, which leaves the list empty.
        try {
            val info =
                intent.getSerializableExtra("userInfo") as UserInfoBean
            getDatas(info)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The extra is read again outside the try, so a missing or non-UserInfoBean value throws
        // at this point; the activity needs the extra to start.
        val info1: UserInfoBean = intent.getSerializableExtra("userInfo") as UserInfoBean
        // With no image URL the header keeps the image from the layout.
        if (!info1.image.isNullOrEmpty()) {
            GildeUtil.LoadCornersImage(
                this,
                info1.image,
                R.mipmap.default_header,
                findViewById(R.id.header_iv),
                32
            )
        }
        // The adapter was already filled by getDatas, so the rows show as soon as it is attached.
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@MyInfoActivity)
            adapter = mAdapter
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_info
    }
}
