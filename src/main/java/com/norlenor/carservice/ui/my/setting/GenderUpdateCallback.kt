/*
 * Callback for a user-info update: it runs the base BusinessCallback success handling first, then
 * posts EventAddCar on the default EventBus, like the inline upload callbacks in MyInfoActivity.
 */
package com.norlenor.carservice.ui.my.setting

import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.hjq.http.listener.OnHttpListener
import org.greenrobot.eventbus.EventBus

class GenderUpdateCallback(private val activity: MyInfoActivity, listener: OnHttpListener<*>?) :
    BusinessCallback<HttpData<Any?>>(listener) {


    override fun onBusinessSucceed(data: HttpData<*>) {
        super.onBusinessSucceed(data)
        EventBus.getDefault().post(EventAddCar(""))
    }
}
