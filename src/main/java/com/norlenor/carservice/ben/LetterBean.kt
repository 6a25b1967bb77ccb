package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * One initial of the city index; select marks the letter being shown.
 */
data class LetterBean(
    val name: String,
    var select: Boolean
) : BaseBen()
