/*
 * Each getter or function forwards to one method of the shared Api proxy and returns its
 * Observable without subscribing. The companion builds that proxy lazily from three parts: an
 * OkHttp client whose interceptor adds the token, Retrofit with the base URL and Gson to parse
 * each body into HttpData, and the RxJava2 adapter. The adapter is created without a scheduler, so
 * a request runs on whichever thread subscribes, and callers pick that thread with subscribeOn.
 */
package com.norlenor.carservice.base

import com.norlenor.carservice.ben.ArticleListBean
import com.norlenor.carservice.ben.BannerListBean
import com.norlenor.carservice.ben.ChooseCouponBean
import com.norlenor.carservice.ben.CityResultBean
import com.norlenor.carservice.ben.CollectListBean
import com.norlenor.carservice.ben.ConditionPartHistoryBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.MessageListBean
import com.norlenor.carservice.ben.MoneyTypeBean
import com.norlenor.carservice.ben.MonthCardListBean
import com.norlenor.carservice.ben.OrderPayAliInfoBean
import com.norlenor.carservice.ben.OrderPayInfoBean
import com.norlenor.carservice.ben.PartDetailBean
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.ben.RewordListBean
import com.norlenor.carservice.ben.ServiceCarListBean
import com.norlenor.carservice.ben.ServiceListBean
import com.norlenor.carservice.ben.ShopDetailsBean
import com.norlenor.carservice.ben.ShopListBean
import com.norlenor.carservice.ben.VerticalBannerListBean
import com.norlenor.carservice.ben.WxOrderBean
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.ui.my.model.AccountDetailsBean
import com.norlenor.carservice.util.FunUtils
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The presenters' requests. Every Observable is cold: nothing is sent until it is subscribed, and
 * each subscription sends the request again. Logged-in requests carry the stored token in X-Token.
 */
open class BaseModel {

    //首页
    val bannerList get() = api.getBannerList()

    /**
     * Like every get() property here, each read calls the Api again and yields a new Observable.
     * Keeping one and subscribing to it twice still sends two requests.
     */
    val verticalBanner get() = api.getVerticalBanner()

    val homePartOrderList get() = api.getHomePartOrderList()

    fun reportCity(city: String?) = api.reportCity(city)

    /**
     * Each map entry becomes one query parameter; an empty map sends the request with none.
     */
    fun getArticalList(params: Map<String, String>) = api.getArticalList(params)

    /**
     * A null id leaves the id query parameter out.
     */
    fun getArticalDetail(id: String?) = api.getArticalDetail(id)

    //城市
    val citys get() = api.getCitys()

    //车辆
    fun bindCar(map: Map<String, String>) = api.bindCar(map)

    val carList get() = api.getCarList()

    //订单
    fun checkPlateOrder(plate: String) = api.checkPlateOrder(plate)

    val noPayOrderList get() = api.getNoPayOrderList()

    val inputHistroyList get() = api.getInputHistroyList()

    /**
     * Three values are always sent, and couponCodes only when it is non-null:
     * getOrderDetails("12", "3", "0", null) asks for
     * getOrderDetails?orderId=12&parkId=3&isUseCoupon=0.
     */
    fun getOrderDetails(orderId: String, parkId: String, isUseCoupon: String, couponCodes: String?) =
        api.getOrderDetails(orderId, parkId, isUseCoupon, couponCodes)

    /**
     * The map entries go out as form fields. getAliPayInfo sends its map the same way but parses
     * the reply as OrderPayAliInfoBean.
     */
    fun getPayInfo(params: Map<String, String>) = api.getPayInfo(params)

    fun getAliPayInfo(params: Map<String, String>) = api.getAliPayInfo(params)

    /**
     * Each subscription sends a new query, so the paid state can be checked again by subscribing
     * to the same Observable again.
     */
    fun checkOrderState(billNo: String) = api.checkOrderState(billNo)

    fun reportOrderPayback(map: Map<String, String>) = api.reportOrderPayback(map)

    val orderCouponList get() = api.getOrderCouponList()

    //停车场
    fun getNearByPart(info: Map<String, String>) = api.getNearByPart(info)

    fun getPartDetail(info: Map<String, String>) = api.getPartDetail(info)

    fun getPartDetailRefresh(info: Map<String, String>) = api.getPartDetailRefresh(info)

    /**
     * Both coordinates are non-null and always sent as decimal strings, so 31.2 and 121.5 give
     * lat=31.2&lng=121.5.
     */
    fun getPartNearPart(lat: Double, lng: Double) = api.getPartNearPart(lat, lng)

    fun collectPart(parkId: String) = api.collectPart(parkId)

    /**
     * Unlike collectPart, this accepts a null parkId and then leaves the field out of the form.
     */
    fun removeCollect(parkId: String?) = api.removeCollect(parkId)

    /**
     * keyword is always sent, while a null lat or lng is left out of the query, as in
     * getCollectList.
     */
    fun search(keyword: String, lat: Double?, lng: Double?) = api.search(keyword, lat, lng)

    fun getCollectList(lat: Double?, lng: Double?) = api.getCollectList(lat, lng)

    //月卡
    fun getMonthCardList(map: Map<String, String>) = api.getMonthCardList(map)

    //积分商城
    val shopList get() = api.getShopList()

    /**
     * The Int id is sent in its decimal form, for example id=7.
     */
    fun getShopDetails(id: Int) = api.getShopDetails(id)

    //钱包
    val walletMoney get() = api.getWalletMoney()

    val accountDetailsList get() = api.getAccountDetailsList()

    /**
     * The amount string is sent unchanged as a form field, and the reply is parsed as WxOrderBean.
     */
    fun rechargeAccountMoney(amount: String) = api.rechargeAccountMoney(amount)

    val moneyTypeList get() = api.getMoneyTypeList()

    //服务
    fun getServiceList(city: String?) = api.getServiceList(city)

    val serviceCarList get() = api.getServiceCarList()

    val rewordType get() = api.getRewordType()

    val allRewordList get() = api.getAllRewordList()

    //消息
    val messageList get() = api.getMessageList()

    /**
     * Each path is the operation's own name. GET sends its parameters as a query, POST as a form.
     */
    interface Api {
        // Paths have no leading slash, so Retrofit resolves them against the base URL's path: with
        // a base URL ending in /api/, this asks for /api/getBannerList.
        @GET("getBannerList")
        fun getBannerList(): Observable<HttpData<MutableList<BannerListBean>>>

        @GET("getVerticalBanner")
        fun getVerticalBanner(): Observable<HttpData<MutableList<VerticalBannerListBean>>>

        @GET("getHomePartOrderList")
        fun getHomePartOrderList(): Observable<HttpData<MutableList<HomePartOrderBean>>>

        // @FormUrlEncoded is needed for @Field and @FieldMap. Without it, Retrofit rejects the
        // method when it first parses it.
        @FormUrlEncoded
        @POST("reportCity")
        fun reportCity(@Field("city") city: String?): Observable<HttpData<Any>>

        @GET("getArticalList")
        fun getArticalList(@QueryMap params: Map<String, String>): Observable<HttpData<MutableList<ArticleListBean>>>

        @GET("getArticalDetail")
        fun getArticalDetail(@Query("id") id: String?): Observable<HttpData<ArticleListBean>>

        @GET("getCitys")
        fun getCitys(): Observable<HttpData<CityResultBean>>

        @FormUrlEncoded
        @POST("bindCar")
        fun bindCar(@FieldMap map: Map<String, String>): Observable<HttpData<Any>>

        @GET("getCarList")
        fun getCarList(): Observable<HttpData<MutableList<ServiceCarListBean>>>

        @GET("checkPlateOrder")
        fun checkPlateOrder(@Query("plate") plate: String): Observable<HttpData<MutableList<HomePartOrderBean>>>

        @GET("getNoPayOrderList")
        fun getNoPayOrderList(): Observable<HttpData<MutableList<HomePartOrderBean>>>

        @GET("getInputHistroyList")
        fun getInputHistroyList(): Observable<HttpData<MutableList<ConditionPartHistoryBean>>>

        @GET("getOrderDetails")
        fun getOrderDetails(
            @Query("orderId") orderId: String,
            @Query("parkId") parkId: String,
            @Query("isUseCoupon") isUseCoupon: String,
            @Query("couponCodes") couponCodes: String?
        ): Observable<HttpData<HomePartOrderBean>>

        @FormUrlEncoded
        @POST("getPayInfo")
        fun getPayInfo(@FieldMap params: Map<String, String>): Observable<HttpData<OrderPayInfoBean>>

        @FormUrlEncoded
        @POST("getAliPayInfo")
        fun getAliPayInfo(@FieldMap params: Map<String, String>): Observable<HttpData<OrderPayAliInfoBean>>

        /** data is true once the bill is paid. */
        @GET("checkOrderState")
        fun checkOrderState(@Query("billNo") billNo: String): Observable<HttpData<Boolean>>

        @FormUrlEncoded
        @POST("reportOrderPayback")
        fun reportOrderPayback(@FieldMap map: Map<String, String>): Observable<HttpData<Any>>

        @GET("getOrderCouponList")
        fun getOrderCouponList(): Observable<HttpData<MutableList<ChooseCouponBean>>>

        // Every map entry is sent as a query parameter, so the caller chooses the full parameter
        // set. getPartDetail and getPartDetailRefresh take their maps the same way.
        @GET("getNearByPart")
        fun getNearByPart(@QueryMap info: Map<String, String>): Observable<HttpData<MutableList<PartListBean>>>

        @GET("getPartDetail")
        fun getPartDetail(@QueryMap info: Map<String, String>): Observable<HttpData<PartDetailBean>>

        @GET("getPartDetailRefresh")
        fun getPartDetailRefresh(@QueryMap info: Map<String, String>): Observable<HttpData<PartDetailBean>>

        @GET("getPartNearPart")
        fun getPartNearPart(@Query("lat") lat: Double, @Query("lng") lng: Double): Observable<HttpData<MutableList<PartListBean>>>

        @FormUrlEncoded
        @POST("collectPart")
        fun collectPart(@Field("parkId") parkId: String): Observable<HttpData<Any>>

        @FormUrlEncoded
        @POST("removeCollect")
        fun removeCollect(@Field("parkId") parkId: String?): Observable<HttpData<Any>>

        @GET("search")
        fun search(@Query("keyword") keyword: String, @Query("lat") lat: Double?, @Query("lng") lng: Double?): Observable<HttpData<MutableList<PartListBean>>>

        @GET("getCollectList")
        fun getCollectList(@Query("lat") lat: Double?, @Query("lng") lng: Double?): Observable<HttpData<MutableList<CollectListBean>>>

        @GET("getMonthCardList")
        fun getMonthCardList(@QueryMap map: Map<String, String>): Observable<HttpData<MutableList<MonthCardListBean>>>

        @GET("getShopList")
        fun getShopList(): Observable<HttpData<MutableList<ShopListBean>>>

        @GET("getShopDetails")
        fun getShopDetails(@Query("id") id: Int): Observable<HttpData<ShopDetailsBean>>

        // The balance comes back as a string and is not parsed here.
        @GET("getWalletMoney")
        fun getWalletMoney(): Observable<HttpData<String>>

        @GET("getAccountDetailsList")
        fun getAccountDetailsList(): Observable<HttpData<MutableList<AccountDetailsBean>>>

        @FormUrlEncoded
        @POST("rechargeAccountMoney")
        fun rechargeAccountMoney(@Field("amount") amount: String): Observable<HttpData<WxOrderBean>>

        @GET("getMoneyTypeList")
        fun getMoneyTypeList(): Observable<HttpData<MutableList<MoneyTypeBean>>>

        // A null city is left out of the query.
        @GET("getServiceList")
        fun getServiceList(@Query("city") city: String?): Observable<HttpData<MutableList<ServiceListBean>>>

        @GET("getServiceCarList")
        fun getServiceCarList(): Observable<HttpData<MutableList<ServiceCarListBean>>>

        // The reply is a plain list of strings, with no bean to map.
        @GET("getRewordType")
        fun getRewordType(): Observable<HttpData<MutableList<String>>>

        @GET("getAllRewordList")
        fun getAllRewordList(): Observable<HttpData<MutableList<RewordListBean>>>

        @GET("getMessageList")
        fun getMessageList(): Observable<HttpData<MutableList<MessageListBean>>>
    }

    /**
     * Every BaseModel and subclass shares this proxy, so all models send their requests through
     * one client and its connection pool.
     */
    companion object {
        /**
         * One client for every model. The token is read per request, so a login or logout takes
         * effect on the next call.
         */
        private val api: Api by lazy {
            // This client is separate from the EasyHttp one built in MyApplication. It sets no
            // timeouts, so OkHttp's 10 s defaults apply.
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val token = FunUtils.getToken()
                // With no token the request goes out untouched. Otherwise header() replaces any
                // X-Token already on the request rather than adding a second one.
                val request = if (token.isEmpty()) chain.request()
                else chain.request().newBuilder().header("X-Token", token).build()
                // Passes the request on, rewritten or not, and returns its response unchanged.
                chain.proceed(request)
            }.build()
            // baseUrl throws when BASE_URL does not end in /, and then the first use of any model
            // fails. The default synchronized mode of lazy builds this once, even when two threads
            // reach it first at the same time.
            Retrofit.Builder()
                .baseUrl(HttpConstants.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api::class.java)
        }
    }
}
