/*
 * Provides one shared click handler for RewordListBean items that does nothing with them.
 */
package com.norlenor.carservice.ui.service

import com.norlenor.carservice.ben.RewordListBean
import com.norlenor.carservice.inner.IOnItemClick

/**
 * As an object, it is a single stateless instance that any list can reuse.
 */
object ServiceItemClick :IOnItemClick<RewordListBean>{
    override fun onItemClick(position: Int, subPosition: Int, bean: RewordListBean?) {
        // Clicks on these items are ignored
    }
}
