package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * banner 数据对象
 */
data class BannerListBean(val clickUrl: String?,//banner 点击跳转 URL
                          val code: String,//banner 编码
                          val color: String,//背景色
                          val createTime: String,//banner创建时间
                          val desc: String,//描述
                          val id: String,
                          val imageUrl: String,//图片 URL
                          val type: Int,//显示类型
                          val updateTime: String,//banner更新时间
                          var imageRes :Int
): BaseBen()
