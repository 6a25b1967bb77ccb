package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * A label/value row, filled after construction.
 */
class CommonItemBean : Serializable {
    var name: String? = null
    var value: String? = null
}
