/*
 * One reward row: image, title, description and price, each a nullable string.
 */
package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

data class RewordListBean(
    val imgUrl: String?,
    val title: String?,
    val description: String?,
    val price: String?
) : BaseBen()
