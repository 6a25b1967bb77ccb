/*
 * Holds one article entry as a data class extending BaseBen, with text, URL and timestamp fields
 * plus counters.
 */
package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * likesNum, shareNum and viewNum are var, so they can change in place, which also changes equals
 * and hashCode on the same instance.
 */
data class ArticleListBean(var likesNum: Int,
                           val author: String,
                           val updateTime: String,//更新时间
                           val title: String,//标题
                           var shareNum: Int,//分享数量
                           val articleUrl: String,//文章 url
                           val content: String,//文章内容
                           var viewNum: Int,//文章浏览数
                           val createTime: String,//创建时间
                           val isTop: Boolean,//是否置顶
                           val imageUrl: String,//文章图片
                           val linkUrl: String?,//跳转地址
                           val id: String) : BaseBen()
