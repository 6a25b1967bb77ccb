/*
 * Holds one message entry extending BaseBen, plus a display flag kept outside the constructor.
 */
package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

class MessageListBean(

	val activity: Any,
	val afterOpen: String,
	val alias: Any,
	val createTime: String,
	val id: Int,
	val isDel: Int,
	val isDisable: Int,
	val read: Int,
	val systemType: String,
	val text: String,
	val ticker: String,
	val title: String,
	val type: String,
	val updateTime: String,
	val userId: Int
) :BaseBen(){
	/**
	 * Starts false for each instance.
	 */
	var showDate = false
}
