package com.norlenor.carservice.ui.my.model

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A header carries its title in obj, a row carries its item.
 */
class MySection(override val isHeader: Boolean, val obj: Any?) : SectionEntity
