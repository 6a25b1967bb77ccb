package com.norlenor.carservice.view

import com.norlenor.carservice.base.BaseView
import com.norlenor.carservice.ben.CollectListBean
import com.norlenor.carservice.ben.PartDetailBean
import com.norlenor.carservice.ben.PartListBean

/**
 * Car park callbacks. Every result argument is nullable.
 */
interface PartView : BaseView {

    fun searchSucc(list: MutableList<PartListBean>?)

    fun getNearByPartSucc(list: MutableList<PartListBean>?)

    fun collectSucc()

    fun removeSucc()

    /**
     * Both the first load and a refresh of a park's detail end here.
     */
    fun getPartDetailSucc(bean: PartDetailBean?)

    /**
     * Parks near the park whose detail is shown.
     */
    fun getPartNearByPartSucc(list: MutableList<PartListBean>?)

    /**
     * The user's favourite car parks.
     */
    fun getCollectListSucc(list: MutableList<CollectListBean>?)
}
