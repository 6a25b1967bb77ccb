/*
 * The startup screen checks runtime permissions and then waits three seconds before routing.
 * initEveryOne creates the privacy pop and calls permissionCheck. On Android M and later, any
 * missing permission causes all six to be requested. The result callback logs denials and
 * schedules the same delayed message anyway. The message calls shouldLogin, which shows the pop
 * until agreement is stored and otherwise routes to the guide, login or main screen. onSelect
 * carries the pop's choices back into that same routing.
 */
package com.norlenor.carservice.ui.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.widget.pop.PrivatePopWindow

/**
 * 启动页
 */
class SplashActivity : BaseActivity<EmptyPresenter, BaseModel>(), PrivatePopWindow.OnAppealTypeSelectListener {
    /**
     * The pop is created in initEveryOne before permissionCheck, so it exists by the time the
     * delayed message reaches shouldLogin.
     */
    private var popupWindow :PrivatePopWindow? = null
    override fun initEveryOne() {
        setDefaultBar()
        popupWindow = PrivatePopWindow(this,this)
        permissionCheck()
    }

    override fun addListener() {
    }

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Checks run in a fixed order: agreement, then the first-launch flag, then the token. For
     * example, if the user has agreed, this is not the first launch and the token is empty, the
     * login screen opens and this screen finishes. Without agreement the screen stays open behind
     * the pop.
     */
    private fun shouldLogin(){
        if(!FunUtils.getIsAgree()){
            popupWindow?.show()
        }else{
            if(FunUtils.getIsNew()){
                //首次启动进入引导页
                FunUtils.saveIsNew(false)
                starActivity(GuideActivity::class.java)
                finish()
                return
            }
            if(TextUtils.isEmpty(FunUtils.getToken())){
                starActivity(LoginActivity::class.java)
            }else{
                starActivity(MainActivity::class.java)
            }
            finish()
        }

    }

    /**
     * The message content is ignored, so any message that arrives triggers routing.
     */
    private val mHandler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            shouldLogin()
        }
    }

    /**
     * 检测权限 携带数组
     */
    fun permissionCheck(){
        // Below M, permissions are granted at install time, so the delay starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val PERMISS_READ_WRITE = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE
            )
            // The flag stays true only if every permission is granted. One missing permission
            // leads to a request for all six, not only the missing ones.
            var permission = true
            for (manifestPermission in PERMISS_READ_WRITE) {
                if (ContextCompat.checkSelfPermission(
                        mActivity,
                        manifestPermission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permission = false
                }
            }
            if (!permission) {
                // Request code 100 is the value onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(mActivity, PERMISS_READ_WRITE, 100)
            } else {
                mHandler.sendEmptyMessageDelayed(0,3000)
            }
        }else{
            mHandler.sendEmptyMessageDelayed(0,3000)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            // Denials are only logged, so routing goes ahead after the same three seconds whether
            // or not anything was granted.
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("权限错误》》》》",permissions[i])
                }
            }
            mHandler.sendEmptyMessageDelayed(0,3000)
        }
    }

    override fun onDestroy() {
        // The routing still pending from the 3-second delay goes with the screen.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onSelect(index: Int) {
        // Choices 0 and 1 both store agreement and route at once. Choice 2 opens the privacy
        // policy page without storing agreement, so a later shouldLogin would show the pop again.
        when(index){
            0 ->{
                FunUtils.saveIsAgree(true)
                shouldLogin()
            }
            1 ->{
                FunUtils.saveIsAgree(true)
                shouldLogin()
            }
            2 -> {
                starActivity(ViewDocActivity::class.java,"title","隐私政策","url",HttpConstants.H5_URL_PROT)
            }
        }
    }

}
