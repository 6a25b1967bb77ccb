package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * A plate queried before; 8 characters means a new-energy plate.
 */
data class ConditionPartHistoryBean(
    val plate: String
) : BaseBen()
