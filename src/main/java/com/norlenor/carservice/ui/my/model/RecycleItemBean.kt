/*
 * Pairs a resource id with a description and an integer type that defaults to 0.
 */
package com.norlenor.carservice.ui.my.model

data class RecycleItemBean(
    var resId: Int,
    var description: String,
    var type: Int = 0
) : java.io.Serializable{

}
