/*
 * Declares the server's HTTP endpoints as a Retrofit service interface. A Retrofit instance built
 * elsewhere turns each abstract method into a Call that sends one request when executed or
 * enqueued, and converts the response body into the declared generic type. Each path is relative
 * and names a control and an action in its query string, so all calls share the base URL the
 * Retrofit builder was given. Form-encoded POSTs carry their arguments in the body and GETs in the
 * query string. Multipart uploads send one image part and put the remaining arguments in the URL.
 * The interface holds no state; a Call can be executed only once, and a retry needs clone().
 */
package com.galvebex.network;

import com.galvebex.dialog.AccountVo;
import com.galvebex.module.AddressId;
import com.galvebex.module.HelpSetting;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.InfoEntiy;
import com.galvebex.module.MUser;
import com.galvebex.module.Messages;
import com.galvebex.module.MessagesNum;
import com.galvebex.module.NetWorkImages;
import com.galvebex.module.Versions;
import com.galvebex.module.address.addressEntity;
import com.galvebex.module.baokuan_shangpin.BaoKuanEntity;
import com.galvebex.module.cart.AfterMarketListEntity;
import com.galvebex.module.cart.BuyCommit;
import com.galvebex.module.cart.CartEntity;
import com.galvebex.module.cart.CartNumEntity;
import com.galvebex.module.cart.DeliverEntity;
import com.galvebex.module.cart.EvaluateEntity;
import com.galvebex.module.cart.OrderEditEntity;
import com.galvebex.module.cart.OrderInfoEntity;
import com.galvebex.module.cart.OrderListEntity;
import com.galvebex.module.cart.OrderPayEntity;
import com.galvebex.module.cart.PayCodeOrder;
import com.galvebex.module.cart.aftermarket.AfterMarketDetailsEntity;
import com.galvebex.module.cart.aftermarket.AfterMarketEntity;
import com.galvebex.module.category.GoodsClassEntity;
import com.galvebex.module.category.GoodsClassEntity2;
import com.galvebex.module.category.RecommendClassEntity;
import com.galvebex.module.discovery.AllProductEntity;
import com.galvebex.module.discovery.DiscoveryShopEntity;
import com.galvebex.module.discovery.StoreActivityEntity;
import com.galvebex.module.discovery.StoreCouponEntity;
import com.galvebex.module.discovery.StoreGoodsEntity;
import com.galvebex.module.discovery.StoreGoodsRank;
import com.galvebex.module.discovery.StoreIntroEntity;
import com.galvebex.module.discovery.StoreShopEntity;
import com.galvebex.module.help_me.HelpTiXian;
import com.galvebex.module.help_me.HelpYouKa;
import com.galvebex.module.help_me.HuiMinCardEntity;
import com.galvebex.module.help_me.MeUpVip;
import com.galvebex.module.help_me.PayAllEntity;
import com.galvebex.module.help_me.PaySuccess;
import com.galvebex.module.help_me.ShopCommit;
import com.galvebex.module.help_me.ShopSelect;
import com.galvebex.module.help_me.ShopStore;
import com.galvebex.module.help_me.order.HelpBangFu;
import com.galvebex.module.help_me.order.HelpJiFen;
import com.galvebex.module.help_me.order.HelpOrder;
import com.galvebex.module.help_me.order.HelpOrderDetails;
import com.galvebex.module.help_me.order.HelpPointsByCats;
import com.galvebex.module.help_me.order.HelpShouYi;
import com.galvebex.module.help_me.order.HelpUserCode;
import com.galvebex.module.help_me.order.InviteCode;
import com.galvebex.module.help_me.order.PaymentEntity;
import com.galvebex.module.home.HomeEntity;
import com.galvebex.module.home.HomeZhuTiEntity;
import com.galvebex.module.me.AssetEntity;
import com.galvebex.module.me.AssetsList;
import com.galvebex.module.me.PayPwdInfo;
import com.galvebex.module.me.ShareLinks;
import com.galvebex.module.me.UserInfoEntity;
import com.galvebex.module.product.ProductEntity;
import com.galvebex.module.product.favorites.FavoritesProductEntity;
import com.galvebex.module.product.favorites.FavoritesShopEntity;
import com.galvebex.module.product.priducts.GevalEntity;
import com.galvebex.module.product.priducts.GoodsHairInfo;
import com.galvebex.module.product.priducts.PriductEntitys;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.module.register.TelCode;
import com.galvebex.module.search.SearchEntity;
import com.galvebex.tl_pay.PayEntity;
import com.galvebex.ui.DocumentVo;
import com.galvebex.ui.address.citypicker.AreEntity;
import com.galvebex.ui.home.IllegalVo;
import com.galvebex.ui.home.ImageIv;
import com.galvebex.ui.home.IsMessagesVo;
import com.galvebex.ui.home.MeInfoDongtai;
import com.galvebex.ui.home.MeInfoIndex;
import com.galvebex.ui.home.MeInfoShouChang;
import com.galvebex.ui.home.MeInfoXinXiang;
import com.galvebex.ui.home.MessagesInfo;
import com.galvebex.ui.home.MoodData;
import com.galvebex.ui.wanshan.PerfectInfoVo;
import com.galvebex.ui.wanshan.TagVo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retroft标准结合okhttp的接口开发规则
 */
public interface Interfaces {

  /**
   * A path starting with "?" resolves against the base URL's own path and replaces only its query,
   * while the "index.php?..." paths add index.php to the base URL's directory. The client argument
   * follows control and action as a third query parameter.
   */
  @GET("?control=index&action=index")
  Call<BaseObjectType<HomeEntity>> homeData(@Query("client") String client);
  @FormUrlEncoded
  @POST("index.php?control=common&action=detail")
  Call<BaseObjectType<HelpOrderDetails>> messageDetail(@Field("key") String key,@Field("message_id") String message_id);

  /**
   * Only the code field changes between calls, because control and action are fixed in the path.
   */
  @FormUrlEncoded
  @POST("index.php?control=common&action=getDocument")
  Call<BaseObjectType<DocumentVo>> getDocument(@Field("code") String code);

  @GET("?control=index&action=special")
  Call<BaseObjectType<HomeZhuTiEntity>> specialData(@Query("special_id") String special_id,@Query("client") String client);

  /**
   * This is the no-argument overload. The one-argument goodsClassly below calls a different action
   * and returns a different type, so Java picks the endpoint by the number of arguments.
   */
  @GET("index.php?control=goods_class&action=index")
  Call<BaseObjectType<GoodsClassEntity>> goodsClassly();

  /**
   * No parameters, so every call sends the same request.
   */
  @GET("index.php?control=brand&action=recommend_list")
  Call<BaseObjectType<RecommendClassEntity>> recommendClassly();

  /**
   * Passing gc_id selects the get_child_all action and a GoodsClassEntity2 result. A null gc_id
   * still binds to this overload, and the gc_id parameter is then left out of the URL.
   */
  @GET("index.php?control=goods_class&action=get_child_all")
  Call<BaseObjectType<GoodsClassEntity2>> goodsClassly(@Query("gc_id") String gc_id);

  @GET("index.php?control=article&action=gg_list")
  Call<BaseObjectType<InfoEntiy>> gg_list();

  @GET("index.php?control=goods&action=goods_list")
  Call<BaseObjectType<AllProductEntity>> goodsList(@QueryMap Map<String,Object> objectMap);

  /**
   * curpage and page are primitive ints, so both are always sent as decimal text. For example,
   * curpage 2 and page 10 give &curpage=2&page=10.
   */
  @GET("index.php?control=member_goodsbrowse&action=browse_list")
  Call<BaseObjectType<ProductEntity>> meCookieProduct(@Query("key") String key,
                                                      @Query("curpage") int curpage, @Query("page") int page);

  /**
   * Only key is sent; no item identifier goes with the request.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_goodsbrowse&action=browse_clearall")
  Call<BaseObjectType<EfficacyCode>> meDelCookieProduct(@Field("key") String key);

  /**
   * Takes the same key, curpage and page query parameters as meCookieProduct, but calls
   * member_favorites.
   */
  @GET("index.php?control=member_favorites&action=favorites_list")
  Call<BaseObjectType<FavoritesProductEntity>> meFavoritesProduct(@Query("key") String key,
                                                                  @Query("curpage") int curpage, @Query("page") int page);

  /**
   * Takes the same query parameters as meFavoritesProduct, but under the member_favorites_store
   * control, and returns FavoritesShopEntity.
   */
  @GET("index.php?control=member_favorites_store&action=favorites_list")
  Call<BaseObjectType<FavoritesShopEntity>> meFavoritesShop(@Query("key") String key,
                                                            @Query("curpage") int curpage, @Query("page") int page);

  /**
   * Unlike the browse and favorites lists, paging travels in the form body here. A null state_type
   * or client is skipped, which leaves only key, curpage and page in the body.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_order&action=order_list")
  Call<BaseObjectType<OrderListEntity>> meOrderList(@Field("key") String key,
                                                    @Field("curpage") int curpage, @Field("page") int page, @Field ("state_type")String state_type, @Field("client") String client);

  /**
   * Has the same body-paging shape as meOrderList, but without state_type or client.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_refund&action=get_refund_list")
  Call<BaseObjectType<AfterMarketListEntity>> meRefundList(@Field("key") String key,
                                                    @Field("curpage") int curpage, @Field("page") int page);

  /**
   * order_id is a String and is sent exactly as given, with no format check in this interface.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_order&action=order_receive")
  Call<BaseObjectType<EfficacyCode>> meOrderAffirm(@Field("key") String key,
                                                   @Field("order_id") String order_id);

  /**
   * key travels in the URL query here, while the member POST endpoints carry it in the form body.
   */
  @GET("index.php?control=member_order&action=order_info")
  Call<BaseObjectType<OrderInfoEntity>> orderInfo(@Query("key") String key,
                                                  @Query("order_id") String order_id, @Query("client") String client);

  /**
   * quantity is a String here, while editCartCount takes an int. Both reach the body as the same
   * text, so 3 or "3" each send quantity=3.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_cart&action=cart_add")
  Call<BaseObjectType<EfficacyCode>> addCarts(@Field("key") String key, @Field("goods_id") String goods_id,
                                                 @Field("quantity") String quantity);

  /**
   * The whole batch goes in one cartlist field. The caller builds its format, and Retrofit only
   * URL-encodes it.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_cart&action=cart_batchadd")
  Call<BaseObjectType<EfficacyCode>> addCartCount(@Field("key") String key, @Field("cartlist") String cartlist);

  @FormUrlEncoded
  @POST("index.php?control=member_order&action=order_cancel")
  Call<BaseObjectType<EfficacyCode>> meOrderCancel(@Field("key") String key,
                                                   @Field("order_id") String order_id);

  /**
   * This form takes order_goods_id as well as order_id, while refund_all_form below takes only
   * order_id. Both return AfterMarketEntity.
   */
  @GET("index.php?control=member_refund&action=refund_form")
  Call<BaseObjectType<AfterMarketEntity>> orderAftermarket(@Query("key") String key,
                                                           @Query("order_id") String order_id,@Query("order_goods_id") String order_goods_id);

  @GET("index.php?control=member_refund&action=refund_all_form")
  Call<BaseObjectType<AfterMarketEntity>> refund_all_form(@Query("key") String key,
                                                           @Query("order_id") String order_id);

  @FormUrlEncoded
  @POST("index.php?control=member_refund&action=refund_all_post")
  Call<BaseObjectType<EfficacyCode>> refund_all_post(@FieldMap Map<String, Object> objectMap);

  @GET("index.php?control=member_refund&action=get_refund_info")
  Call<BaseObjectType<AfterMarketDetailsEntity>> orderAftermarketDetails(@Query("key") String key,
                                                                         @Query("refund_id") String refund_id);

  @FormUrlEncoded
  @POST("index.php?control=member_refund&action=refund_post")
  Call<BaseObjectType<EfficacyCode>> afterMarketPost(@FieldMap Map<String, Object> objectMap);

  /**
   * Retrofit writes the part header as form-data; name="<name>", so this string produces
   * name="refund_pic"; filename="refund_pic.jpg" and the server receives a file part. key goes in
   * the URL query, not in the multipart body.
   */
  @Multipart
  @POST("index.php?control=member_refund&action=upload_pic")
  Call<BaseObjectType<NetWorkImages>> uploadAfterMarketImage(@Part("refund_pic\"; filename=\"refund_pic.jpg") RequestBody body,@Query("key") String key);

  @GET("index.php?control=store&action=store_goods")
  Call<BaseObjectType<AllProductEntity>> storeAllProduct(@QueryMap Map<String,Object> objectMap);

  /**
   * Differs from storeAllProduct only in its action; both return AllProductEntity.
   */
  @GET("index.php?control=store&action=store_new_goods")
  Call<BaseObjectType<AllProductEntity>> newsStoreAllProduct(@QueryMap Map<String,Object> objectMap);

  /**
   * fields is passed through unchanged. A null value drops the parameter from the URL.
   */
  @GET("index.php?control=member_index&action=my_asset")
  Call<BaseObjectType<AssetEntity>> myAsset(@Query("key") String key,@Query("fields") String fields);

  /**
   * key, curpage and page all go in the query string, and the two ints are always present.
   */
  @GET("index.php?control=member_fund&action=predepositlog")
  Call<BaseObjectType<AssetsList>> predepositlog(@Query("key") String key,
                                                 @Query("curpage") int curpage, @Query("page") int page);

  /**
   * curpage and page are Strings here rather than ints, so a null value for either is silently
   * left out of the query.
   */
  @GET("index.php?control=goods&action=goods_evaluate")
  Call<BaseObjectType<GevalEntity>> goodsEvaluate(@Query("goods_id") String goods_id,@Query("type") String type,
                                                  @Query("curpage") String curpage,@Query("page")String page,@Query("client")String client);

  /**
   * store_id and client go in the form body.
   */
  @FormUrlEncoded
  @POST("index.php?control=store&action=store_goods_class")
  Call<BaseObjectType<StoreGoodsEntity>> storeGoodsClass(@Field("store_id") String store_id, @Field("client") String client);

  /**
   * num is an int and is always sent. ordertype is passed as free text.
   */
  @FormUrlEncoded
  @POST("index.php?control=store&action=store_goods_rank")
  Call<BaseObjectType<StoreGoodsRank>> storeGoodsRank(@Field("store_id") String store_id, @Field("ordertype") String ordertype,@Field("num") int num);

  /**
   * Takes the same store_id and client fields as storeGoodsClass, but returns StoreActivityEntity.
   */
  @FormUrlEncoded
  @POST("index.php?control=store&action=store_promotion")
  Call<BaseObjectType<StoreActivityEntity>> storePromotion(@Field("store_id") String store_id, @Field("client") String client);

  /**
   * key and store_id are both form fields. A null key is omitted from the body rather than sent
   * empty.
   */
  @FormUrlEncoded
  @POST("index.php?control=store&action=store_intro")
  Call<BaseObjectType<StoreIntroEntity>> storeIntro(@Field("key") String key, @Field("store_id") String store_id);

  /**
   * Has the same field pair as storeIntro, but returns StoreShopEntity.
   */
  @FormUrlEncoded
  @POST("index.php?control=store&action=store_info")
  Call<BaseObjectType<StoreShopEntity>> storeInfo(@Field("key") String key,@Field("store_id") String store_id);

  /**
   * A GET whose key and order_id both go in the query string.
   */
  @GET("index.php?control=member_evaluate&action=index")
  Call<BaseObjectType<EvaluateEntity>> evaluateOrder(@Query("key") String key,@Query("order_id") String order_id);

  /**
   * The evaluation content travels as one jsoninfo string. Fields are written in parameter order,
   * so the body reads jsoninfo=...&key=....
   */
  @FormUrlEncoded
  @POST("index.php?control=member_evaluate&action=save")
  Call<BaseObjectType<EfficacyCode>> evaluateCommit(@Field("jsoninfo") String jsoninfo,@Field("key") String key);

  /**
   * key and client go in the body. A null client is dropped.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_cart&action=cart_list")
  Call<BaseObjectType<CartEntity>> cartList(@Field("key") String key,@Field("client") String client);

  /**
   * key is the only field sent.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_cart&action=cart_count")
  Call<BaseObjectType<CartNumEntity>> cartCount(@Field("key") String key);

  /**
   * cart_id is a single String field, passed as given.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_cart&action=cart_del")
  Call<BaseObjectType<EfficacyCode>> meDelCartProduct(@Field("key") String key,@Field("cart_id") String cart_id);

  /**
   * quantity is an int here, so it is always sent. For example, 5 becomes quantity=5.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_cart&action=cart_edit_quantity")
  Call<BaseObjectType<EfficacyCode>> editCartCount(@Field("key") String key, @Field("cart_id") String cart_id,
                                                   @Field("quantity") int quantity);

  /**
   * The key, goods_id and client values all go in the query string.
   */
  @GET("index.php?control=goods&action=goods_detail")
  Call<BaseObjectType<PriductEntitys>> goodsDetails(@Query("key") String key, @Query("goods_id") String goods_id, @Query("client") String client);

  @FormUrlEncoded
  @POST("index.php?control=member_address&action=address_add")
  Call<BaseObjectType<AddressId>> setAddress(@FieldMap Map<String, Object> stringObjectMap);

  @FormUrlEncoded
  @POST("index.php?control=member_address&action=address_edit")
  Call<BaseObjectType<EfficacyCode>> editAddress(@FieldMap Map<String, Object> stringObjectMap);

  /**
   * key is the only field sent.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_address&action=address_list")
  Call<BaseObjectType<addressEntity>> addressList(@Field("key") String key);

  /**
   * Shares the common control with messageDetail and is also keyed by message_id, but returns
   * DeliverEntity.
   */
  @FormUrlEncoded
  @POST("index.php?control=common&action=deliveryInfo")
  Call<BaseObjectType<DeliverEntity>> deliveryInfo(@Field("key") String key, @Field("message_id") String message_id);

  /**
   * Looks up by order_id instead of message_id, and returns the same DeliverEntity type as
   * deliveryInfo.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_order&action=search_deliver")
  Call<BaseObjectType<DeliverEntity>> search_deliver(@Field("key") String key, @Field("order_id") String order_id, @Field("client") String client);

  /**
   * address_id is sent as given.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_address&action=address_del")
  Call<BaseObjectType<EfficacyCode>> delAddress(@Field("key") String key,
                                                @Field("address_id") String address_id);

  /**
   * This GET sends area_id in the query. getMeAreaList instead POSTs pid and level to
   * common/getAreaList, and both read the reply as AreEntity.
   */
  @GET("index.php?control=area&action=area_list")
  Call<BaseObjectType<AreEntity>> getAreaList(@Query("area_id") String area_id);

  @GET("index.php?control=common&action=illegal")
  Call<BaseObjectType<IllegalVo>> illegal();

  /**
   * tid is passed through as a form field.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_voucher&action=voucher_freeex")
  Call<BaseObjectType<EfficacyCode>> getStoreCoupon(@Field("key") String key, @Field("tid") String tid);

  /**
   * Paging uses two int query parameters, so both are always present.
   */
  @GET("index.php?control=member_voucher&action=voucher_list")
  Call<BaseObjectType<StoreCouponEntity>> voucher_list(@Query("key") String key,
                                                                  @Query("curpage") int curpage, @Query("page") int page);

  /**
   * This request sends no key field, only gettype and store_id.
   */
  @FormUrlEncoded
  @POST("index.php?control=voucher&action=voucher_tpl_list")
  Call<BaseObjectType<StoreCouponEntity>> storeCouponList(@Field("gettype") String gettype,
                                                          @Field("store_id") String store_id);

  /**
   * ifcart and cart_id are both Strings and are skipped when null. buyCommit takes its fields
   * through a map instead.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_buy&action=buy_step1")
  Call<BaseObjectType<OrderEditEntity>> buy(@Field("key") String key, @Field("ifcart") String ifcart,
                                             @Field("cart_id") String cart_id,@Field("client") String client);

  @FormUrlEncoded
  @POST("index.php?control=member_buy&action=buy_step2")
  Call<BaseObjectType<BuyCommit>> buyCommit(@FieldMap Map<String, Object> objectMap);

  /**
   * Sends pay_sn, which payNewApp and payPwd also take.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_buy&action=pay")
  Call<BaseObjectType<OrderPayEntity>> payCommit(@Field("key") String key,
                                       @Field("pay_sn") String pay_sn,@Field("client") String client);

  /**
   * This is the POST form. userRigisterSendCode calls the same login/getSmsCode action by GET and
   * sends the number under phone instead of mobile.
   */
  @FormUrlEncoded
  @POST("index.php?control=login&action=getSmsCode")
  Call<BaseObjectType<TelCode>> getSmsCode(@Field("type") String type,@Field("mobile") String mobile);

  /**
   * password and re_password are both sent as given; nothing in this interface compares them.
   */
  @FormUrlEncoded
  @POST("index.php?control=login&action=register")
  Call<BaseObjectType<MUser>> register(@Field("mobile") String mobile,@Field("code") String code,
                                       @Field("password") String password,@Field("re_password") String re_password);

  /**
   * Despite the similar name, this differs from find_password below: this one posts mobile and
   * code to login, while find_password posts phone, captcha and client to connect.
   */
  @FormUrlEncoded
  @POST("index.php?control=login&action=findPassword")
  Call<BaseObjectType> findPassword(@Field("mobile") String mobile,@Field("code") String code,
                                       @Field("password") String password,@Field("re_password") String re_password);

  /**
   * mobile and password go in the form body, not the URL.
   */
  @FormUrlEncoded
  @POST("index.php?control=login&action=login")
  Call<BaseObjectType<MUser>> login(@Field("mobile") String mobile,@Field("password") String password);

  @FormUrlEncoded
  @POST("index.php?control=connect&action=find_password")
  Call<BaseObjectType<MUser>> find_password(@Field("phone") String phone,@Field("captcha") String captcha,
                                    @Field("password") String password,@Field("client") String client);

  /**
   * Takes no arguments. The reply is read as TelCode, the type the SMS-code endpoints also use.
   */
  @GET("index.php?control=connect&action=get_img_captcha")
  Call<BaseObjectType<TelCode>> get_img_captcha();

  /**
   * registration_id is sent next to key in the form body.
   */
  @FormUrlEncoded
  @POST("index.php?control=login&action=updateMemberRegistrationId")
  Call<BaseObjectType> updateMemberRegistrationId(@Field("key") String key,@Field("registration_id") String registration_id);

  //user

  @FormUrlEncoded
  @POST("index.php?control=member&action=getMessageList")
  Call<BaseObjectType<MessagesInfo>> getMessageList(@Field("token") String token,@Field("currentPage") String currentPage,@Field("type") String type);

  /**
   * The member and mail endpoints from here on send a token field where the earlier ones send key.
   * These are distinct form names, and they cannot be swapped.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=messageIndex")
  Call<BaseObjectType<IsMessagesVo>> messageIndex(@Field("token") String token);

  /**
   * token is the only field sent.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=getMemberAccount")
  Call<BaseObjectType<AccountVo>> getMemberAccount(@Field("token") String token);

  @FormUrlEncoded
  @POST("index.php?control=member&action=createAccount")
  Call<BaseObjectType> createAccount(@Field("token") String token);

  /**
   * account_id is sent next to token.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=changeAccount")
  Call<BaseObjectType> changeAccount(@Field("token") String token,@Field("account_id") String account_id);

  /**
   * mobile and code are sent with token, in that order.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=modifyMobile")
  Call<BaseObjectType> modifyMobile(@Field("token") String token,@Field("mobile") String mobile,@Field("code") String code);

  /**
   * All three password fields are sent as given; nothing here checks that new_password matches
   * repeat_password.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=modifyPassword")
  Call<BaseObjectType> modifyPassword(@Field("token") String token,@Field("old_password") String old_password,
                                      @Field("new_password") String new_password,@Field("repeat_password") String repeat_password);

  /**
   * Declared with BaseSequenceType rather than BaseObjectType. page is a String, so a null value
   * drops it.
   */
  @FormUrlEncoded
  @POST("index.php?control=mail&action=getMailList")
  Call<BaseSequenceType<MeInfoXinXiang>> getMailList(@Field("token") String token, @Field("page") String page, @Field("type") String type);

  /**
   * Sends mail_id, type and message_id together. Any null among them is left out of the body.
   */
  @FormUrlEncoded
  @POST("index.php?control=mail&action=getMail")
  Call<BaseObjectType<MeInfoXinXiang>> getMail(@Field("token") String token,@Field("mail_id") String mail_id
  ,@Field("type") String type,@Field("message_id") String message_id);

  /**
   * delivery_id and content go with token.
   */
  @FormUrlEncoded
  @POST("index.php?control=mail&action=newMail")
  Call<BaseObjectType> newMail(@Field("token") String token, @Field("delivery_id") String delivery_id, @Field("content") String content);

  /**
   * Replies to mail_id with content.
   */
  @FormUrlEncoded
  @POST("index.php?control=mail&action=replyMail")
  Call<BaseObjectType> replyMail(@Field("token") String token,@Field("mail_id") String mail_id,@Field("content") String content);

  /**
   * Several ids travel as one mail_ids string, and the caller decides how they are joined.
   */
  @FormUrlEncoded
  @POST("index.php?control=mail&action=removeMail")
  Call<BaseObjectType> removeMail(@Field("token") String token,@Field("mail_ids") String mail_ids);

  @FormUrlEncoded
  @POST("index.php?control=mail&action=resetMail")
  Call<BaseObjectType> resetMail(@Field("token") String token,@Field("mail_id") String mail_id);

  /**
   * Returns BaseSequenceType of ImageIv.
   */
  @FormUrlEncoded
  @POST("index.php?control=mail&action=getDeliveryType")
  Call<BaseSequenceType<ImageIv>> getDeliveryType(@Field("token") String token);

  @FormUrlEncoded
  @POST("index.php?control=member&action=getTagList")
  Call<BaseObjectType<TagVo>> getTagList(@Field("token") String token);

  /**
   * Shares the PerfectInfoVo type with getSystemNickname.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=getInformationParams")
  Call<BaseObjectType<PerfectInfoVo>> getInformationParams(@Field("token") String token);

  /**
   * token is the only field sent, and the reply type matches getInformationParams.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=getSystemNickname")
  Call<BaseObjectType<PerfectInfoVo>> getSystemNickname(@Field("token") String token);
  /**
   * avatar_id, bgcolor_id and sex are all Strings. A null among them is dropped from the body
   * rather than sent empty.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=completeInformation")
  Call<BaseObjectType> completeInformation(@Field("token") String token,@Field("nickname") String nickname,@Field("avatar_id") String avatar_id
  ,@Field("bgcolor_id") String bgcolor_id,@Field("sex") String sex);

  /**
   * Shares the MeInfoIndex type with getMemberConfig, but only this method passes an account_id.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=getOtherAccountInfo")
  Call<BaseObjectType<MeInfoIndex>> getOtherAccountInfo(@Field("token") String token,@Field("account_id") String account_id);

  @FormUrlEncoded
  @POST("index.php?control=member&action=getMemberConfig")
  Call<BaseObjectType<MeInfoIndex>> getMemberConfig(@Field("token") String token);

  /**
   * getOtherFeelingHistory below takes the same currentPage, but adds account_id.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=getSelfFeelingHistory")
  Call<BaseObjectType<MeInfoDongtai>> getSelfFeelingHistory(@Field("token") String token,@Field("currentPage") String currentPage);

  @FormUrlEncoded
  @POST("index.php?control=member&action=getOtherFeelingHistory")
  Call<BaseObjectType<MeInfoDongtai>> getOtherFeelingHistory(@Field("token") String token,@Field("currentPage") String currentPage,@Field("account_id") String account_id);

  /**
   * currentPage is a String, so a null value omits the field.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=getCollectFeelingList")
  Call<BaseObjectType<MeInfoShouChang>> getCollectFeelingLis(@Field("token") String token,@Field("currentPage") String currentPage);

  /**
   * tag_ids is one string that can carry several ids.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=setAccountTag")
  Call<BaseObjectType> setAccountTag(@Field("token") String token,@Field("tag_ids") String tag_ids);

  /**
   * block_account_id is sent with token.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=block_account")
  Call<BaseObjectType> block_account(@Field("token") String token,@Field("block_account_id") String block_account_id);

  /**
   * feelingSearch and feelingList also read their replies as MoodData.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=getFeelingInfo")
  Call<BaseObjectType<MoodData>> getFeelingInfo(@Field("token") String token,@Field("feeling_id") String feeling_id,
                                                @Field("message_id") String message_id);

  /**
   * allow_comment and delete_mode are plain Strings, and this interface does not restrict their
   * values.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=publishFeeling")
  Call<BaseObjectType> publishFeeling(@Field("token") String token,@Field("content") String content,@Field("allow_comment") String allow_comment
  ,@Field("image_ids") String image_ids,@Field("delete_mode") String delete_mode);


  /**
   * to_id and content are sent with feeling_id and token.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=publishComment")
  Call<BaseObjectType> publishComment(@Field("token") String token,@Field("feeling_id") String feeling_id,
                                      @Field("to_id") String to_id,@Field("content") String content);

  @FormUrlEncoded
  @POST("index.php?control=member&action=deleteComment")
  Call<BaseObjectType> deleteComment(@Field("token") String token,@Field("id") String id);

  /**
   * keywords and currentPage are both Strings, and a null value for either is skipped.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=feelingSearch")
  Call<BaseObjectType<MoodData>> feelingSearch(@Field("token") String token,@Field("keywords") String keywords,
                                               @Field("currentPage") String currentPage);

  /**
   * tag and currentPage are sent with token.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=feelingList")
  Call<BaseObjectType<MoodData>> feelingList(@Field("token") String token,@Field("tag") String tag,
                                             @Field("currentPage") String currentPage);

  /**
   * This is not the same as feedback_add: this one sends token, content and image_ids to member,
   * while feedback_add sends key and feedback to member_feedback.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=feedback")
  Call<BaseObjectType> feedback(@Field("token") String token,@Field("content") String content,
                                @Field("image_ids") String image_ids);

  /**
   * collectFeeling, cancelDeleteFeeling, deleteFeeling and admireFeeling all send only token and
   * feeling_id.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=collectFeeling")
  Call<BaseObjectType> collectFeeling(@Field("token") String token,@Field("feeling_id") String feeling_id);

  @FormUrlEncoded
  @POST("index.php?control=member&action=cancelDeleteFeeling")
  Call<BaseObjectType> cancelDeleteFeeling(@Field("token") String token,@Field("feeling_id") String feeling_id);

  @FormUrlEncoded
  @POST("index.php?control=member&action=deleteFeeling")
  Call<BaseObjectType> deleteFeeling(@Field("token") String token,@Field("feeling_id") String feeling_id);

  @FormUrlEncoded
  @POST("index.php?control=member&action=admireFeeling")
  Call<BaseObjectType> admireFeeling(@Field("token") String token,@Field("feeling_id") String feeling_id);

  /**
   * Embeds the filename in the part name, as uploadAfterMarketImage does, here with part name
   * file. The RequestBody's media type becomes the part's Content-Type.
   */
  @Multipart
  @POST("index.php?control=sns_album&action=file_upload")
  Call<BaseObjectType<NetWorkImages>> uploadImage(@Part("file\"; filename=\"file.jpg") RequestBody body, @Query("key") String key);

  /**
   * Builds the same request as uploadImage; only the action differs.
   */
  @Multipart
  @POST("index.php?control=sns_album&action=uploadAvatar")
  Call<BaseObjectType<NetWorkImages>> uploadAvatar(@Part("file\"; filename=\"file.jpg") RequestBody body, @Query("key") String key);

  /**
   * target_type, target_id and illegal_id are sent as separate form fields after token.
   */
  @FormUrlEncoded
  @POST("index.php?control=member&action=report")
  Call<BaseObjectType> reportIllegal(@Field("token") String token
          ,@Field("target_type") String target_type
          ,@Field("target_id") String target_id
          ,@Field("illegal_id") String illegal_id);

  /**
   * key and feedback go in the form body.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_feedback&action=feedback_add")
  Call<BaseObjectType<EfficacyCode>> feedback_add(@Field("key") String key,
                                   @Field("feedback") String feedback);

  /**
   * A GET that takes only key.
   */
  @GET("index.php?control=member_account&action=get_paypwd_info")
  Call<BaseObjectType<PayPwdInfo>> getPayPwdInfo(@Query("key") String key);

  /**
   * The actions modify_password_step2, step3 and step5 are exposed as userLoginCode,
   * userLoginEfficacyCode and updatePasswords. Nothing in this interface enforces calling them in
   * that order.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_account&action=modify_password_step2")
  Call<BaseObjectType<TelCode>> userLoginCode(@Field("key") String key);

  /**
   * Calls bind_mobile_step1 with key and mobile; bind_mobile_step2 below sends auth_code.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_account&action=bind_mobile_step1")
  Call<BaseObjectType<TelCode>> userLoginCode1(@Field("key") String key,@Field("mobile") String mobile);

  /**
   * auth_code is sent with key.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_account&action=modify_password_step3")
  Call<BaseObjectType<EfficacyCode>> userLoginEfficacyCode(@Field("key") String key,@Field("auth_code") String auth_code);

  @FormUrlEncoded
  @POST("index.php?control=member_account&action=modify_password_step5")
  Call<BaseObjectType<EfficacyCode>> updatePasswords(@FieldMap Map<String,Object> objectMap);

  /**
   * Takes the same key and auth_code as userLoginEfficacyCode, but calls modify_paypwd_step3.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_account&action=modify_paypwd_step3")
  Call<BaseObjectType<EfficacyCode>> userPayEfficacyCode(@Field("key") String key,@Field("auth_code") String auth_code);

  @FormUrlEncoded
  @POST("index.php?control=member_account&action=bind_mobile_step2")
  Call<BaseObjectType<EfficacyCode>> bind_mobile_step2(@Field("key") String key,@Field("auth_code") String auth_code);

  /**
   * Takes only key and returns TelCode.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_account&action=modify_paypwd_step2")
  Call<BaseObjectType<TelCode>> userPayCode(@Field("key") String key);

  /**
   * password and password1 are both sent as given.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_account&action=modify_paypwd_step5")
  Call<BaseObjectType<EfficacyCode>> userPayPasswWord(@Field("key") String key, @Field("password") String password,
                                   @Field("password1") String password1);

  /**
   * member_name is sent with key.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_account&action=modifyMembername")
  Call<BaseObjectType<EfficacyCode>> modifyMembername(@Field("key") String key,
                                   @Field("member_name") String member_name);

  /**
   * The part name is uploadImage with filename file.jpg, and type goes as a query parameter.
   * Unlike the other uploads, no key is sent.
   */
  @Multipart
  @POST("index.php?control=common&action=uploadImage")
  Call<BaseObjectType<NetWorkImages>> uploadImages(@Part("uploadImage\"; filename=\"file.jpg") RequestBody body, @Query("type") String type);

  /**
   * This userLogin posts a single key to member_index and returns UserInfoEntity. The map overload
   * below posts to login/index and returns MUser, so passing a String or a Map picks the endpoint.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_index&action=index")
  Call<BaseObjectType<UserInfoEntity>> userLogin(@Field("key") String key);

  @FormUrlEncoded
  @POST("index.php?control=login&action=index")
  Call<BaseObjectType<MUser>> userLogin(@FieldMap Map<String, Object> objectMap);

  /**
   * All registration fields come from the map, so null keys or values throw.
   */
  @FormUrlEncoded
  @POST("index.php?control=connect&action=sms_register")
  Call<BaseObjectType<MUser>> userRigister(@FieldMap Map<String,Object> objectMap);

  /**
   * type, phone and captcha all go in the query string.
   */
  @GET("index.php?control=connect&action=check_sms_captcha")
  Call<BaseObjectType<EfficacyCode>> userRigisterEfficacyCode(@Query("type") String type,
                                                              @Query("phone") String phone, @Query("captcha") String captcha);

  /**
   * Uses the same action as getSmsCode, but sends it by GET.
   */
  @GET("index.php?control=login&action=getSmsCode")
  Call<BaseObjectType<TelCode>> userRigisterSendCode(@Query("type") String type,
                                                     @Query("phone") String phone);

  /**
   * Sends id and captcha with type and phone in the query.
   */
  @GET("index.php?control=connect&action=get_sms_captcha")
  Call<BaseObjectType<TelCode>> userRigisterSendCode1(@Query("type") String type,
                                                      @Query("phone") String phone, @Query("id") String id, @Query("captcha") String captcha);

  @GET("index.php?control=index&action=search_key_list")
  Call<BaseObjectType<SearchEntity>> searchWordKeyList();

  @GET("index.php?control=shop&action=shop_list")
  Call<BaseObjectType<DiscoveryShopEntity>> shopList(@QueryMap Map<String,Object> map);

  /**
   * Differs from shopList only in its action; both return DiscoveryShopEntity.
   */
  @GET("index.php?control=shop&action=storeList")
  Call<BaseObjectType<DiscoveryShopEntity>> storeList(@QueryMap Map<String,Object> map);

  /**
   * goods_id is sent with key.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_favorites&action=favorites_add")
  Call<BaseObjectType<EfficacyCode>> addFavorites(@Field("key") String key,
                                                  @Field("goods_id") String goods_id);

  /**
   * The Java parameter is named goods_id, but the annotation sends it under the store_id form
   * name, and the annotation decides the field.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_favorites_store&action=favorites_add")
  Call<BaseObjectType<EfficacyCode>> addShopFavorites(@Field("key") String key,
                                                  @Field("store_id") String goods_id);

  /**
   * Uses the same filename-in-name part as uploadImage, with key in the query.
   */
  @Multipart
  @POST("index.php?control=helpcenter&action=uploadImg")
  Call<BaseObjectType<NetWorkImages>> helpUploadImage(@Part("file\"; filename=\"file.jpg") RequestBody file, @Query("key") String key);

  /**
   * This is the only map typed Map<String, String>; the other maps here use Object values, which
   * Retrofit converts to text.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=storeProcess")
  Call<BaseObjectType> storeProcess(@FieldMap Map<String, String> params);

  /**
   * id is the only query parameter.
   */
  @GET("index.php?control=activity&action=detail")
  Call<BaseObjectType<BaoKuanEntity>> goodsListBaoKuan(@Query("id") String id);

  /**
   * type and param1 are sent with key, and the reply is a BaseSequenceType.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=helpcenterRechargeSelect")
  Call<BaseSequenceType<PayAllEntity>> helpcenterRechargeSelect(@Field("key") String key,
                                                                @Field("type") String type
                                                                   ,@Field("param1") String param1);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=helpcenterRechargeSubmit")
  Call<BaseObjectType<PaySuccess>> helpcenterRechargeSubmit(@FieldMap Map<String, Object> params);

  /**
   * page is an int and is always sent.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getCommendList")
  Call<BaseSequenceType<InviteCode>> getCommendListOp(@Field("key") String key, @Field("page") int page);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=checkUser")
  Call<BaseObjectType<HelpUserInfo>> checkUser(@Field("key") String key);

  /**
   * changetype is an int and is always present. member_paypwd travels in the form body like the
   * other fields.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=commissionToPoints")
  Call<BaseObjectType<PaySuccess>> commissionToPoints(@Field("key") String key,
                                                      @Field("commission") String commission,
                                                      @Field("member_paypwd") String member_paypwd, @Field("changetype") int changetype);

  /**
   * role is sent with key.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getRoleList")
  Call<BaseSequenceType<HelpUserCode>> getRoleList(@Field("key") String key,
                                                   @Field("role") String role);

  /**
   * page and type are Strings, so a null value for either drops it.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getOrderList")
  Call<BaseSequenceType<HelpOrder>> getOrderList(@Field("key") String key,
                                                 @Field("page") String page, @Field("type") String type);

  /**
   * The second parameter is named page but is sent as order_id.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getOrderInfo")
  Call<BaseObjectType<HelpOrderDetails>> getOrderInfo(@Field("key") String key,
                                                 @Field("order_id") String page);

  /**
   * cats, member_id and changetype are all Strings and are skipped when null.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getCommissionList")
  Call<BaseSequenceType<HelpShouYi>> getCommissionList(@Field("key") String key,
                                                       @Field("page") String page, @Field("cats") String cats,
                                                       @Field("member_id") String member_id, @Field("changetype") String changetype);

  /**
   * page is an int here, unlike getPointsList, where page is a String.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getBackList")
  Call<BaseSequenceType<HelpBangFu>> getBackList(@Field("key") String key,
                                                 @Field("page") int page);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getPointsList")
  Call<BaseSequenceType<HelpJiFen>> getPointsList(@Field("key") String key,
                                                  @Field("page") String page);

  /**
   * pid is sent with key.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=registerUser")
  Call<BaseObjectType> registerUser(@Field("key") String key,@Field("pid") String pid);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=addRefuelingCard")
  Call<BaseObjectType> addRefuelingCard(@FieldMap Map<String, Object> params);

  /**
   * key is the only field sent.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=selectRefuelingCard")
  Call<BaseSequenceType<HelpYouKa>> selectRefuelingCard(@Field("key") String key);

  /**
   * cats is sent with key.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getPointsByCats")
  Call<BaseObjectType<HelpPointsByCats>> getPointsByCats(@Field("key") String key,
                                                         @Field("cats") String cats);

  /**
   * Sends the same key and id pair as delBankCard, but calls delRefuelingCard.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=delRefuelingCard")
  Call<BaseObjectType> delRefuelingCard(@Field("key") String key,@Field("id") String id);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=addBankCard")
  Call<BaseObjectType> addBankCard(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=selectBankCard")
  Call<BaseSequenceType<HelpTiXian>> selectBankCard(@Field("key") String key);

  /**
   * A GET that sends only key in the query.
   */
  @GET("index.php?control=helpcenter&action=benefitcardList")
  Call<BaseObjectType<HuiMinCardEntity>> benefitcardList(@Query("key") String key);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getSysConf")
  Call<BaseObjectType<HelpSetting>> getSysConf(@Field("key") String key);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=commissionToMoney")
  Call<BaseObjectType<PaySuccess>> commissionToMoney(@FieldMap Map<String, Object> params);

  /**
   * shop_id, points and member_paypwd all go in the form body.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=payPointsToShop")
  Call<BaseObjectType<PaySuccess>> payPointsToShop(@Field("key") String key, @Field("shop_id") String shop_id,
                                              @Field("points") String points, @Field("member_paypwd") String member_paypwd);

  @GET("index.php?control=helpcenter&action=getPaymentList")
  Call<BaseObjectType<PaymentEntity>> getPaymentList(@Query("key") String key);

  /**
   * Shares the PayEntity type with payNewApp. This method identifies the payment by order_id and
   * payment_code, while payNewApp uses pay_sn and pay_code.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=pay")
  Call<BaseObjectType<PayEntity>> pay(@Field("key") String key, @Field("order_id") String order_id,
                                      @Field("payment_code") String payment_code);

  /**
   * card_number and card_back_number are sent as separate fields.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=bindBenefitcard")
  Call<BaseObjectType> bindBenefitcard(@Field("key") String key, @Field("card_number") String card_number, @Field("card_back_number") String card_back_number);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=delBankCard")
  Call<BaseObjectType> delBankCard(@Field("key") String key,@Field("id") String id);

  /**
   * type and fee are sent with key.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=changeUser")
  Call<BaseObjectType<PaySuccess>> changUser(@Field("key") String key, @Field("type") String type, @Field("fee") String fee);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getStoreData")
  Call<BaseObjectType<ShopCommit>> getStoreData(@Field("key") String key);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=updateUserInfo")
  Call<BaseObjectType> updateUserInfo(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=checkMemberUpgrade")
  Call<BaseSequenceType<MeUpVip>> checkMemberUpgrade(@Field("key") String key);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=getStoreState")
  Call<BaseObjectType<ShopStore>> getStoreState(@Field("key") String key);

  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=storeApply")
  Call<BaseObjectType<ShopSelect>> storeApply(@Field("key") String key);

  /**
   * Sends two query parameters, key and type, alongside the single file part.
   */
  @Multipart
  @POST("index.php?control=helpcenter&action=uploadStoreImg")
  Call<BaseObjectType<NetWorkImages>> uploadStoreImg(@Part("file\"; filename=\"file.jpg") RequestBody body,@Query("key") String key,@Query("type")String type);

  /**
   * client and version go in the form body.
   */
  @FormUrlEncoded
  @POST("index.php?control=common&action=apk_version")
  Call<BaseObjectType<Versions>> apkVersion(@Field("client") String client,@Field("version") String version);

  @FormUrlEncoded
  @POST("index.php?control=common&action=getMemberMessageNumber")
  Call<BaseObjectType<MessagesNum>> getMemberMessageNumber(@Field("key") String key);

  /**
   * recent is a String, and a null value drops it.
   */
  @FormUrlEncoded
  @POST("index.php?control=common&action=getMemberMessageList")
  Call<BaseSequenceType<Messages>> getMemberMessageList(@Field("key") String key,@Field("recent") String recent);

  @FormUrlEncoded
  @POST("index.php?control=common&action=getShareLink")
  Call<BaseObjectType<ShareLinks>> getShareLink(@Field("key") String key);

  /**
   * pay_sn and pay_code are sent with key.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_payment&action=pay_new_app")
  Call<BaseObjectType<PayEntity>> payNewApp(@Field("key") String key,@Field("pay_sn") String pay_sn,
                                            @Field("pay_code") String pay_code);

  /**
   * Sends five fields, including pointType, which is camel case unlike the snake-case field names
   * used elsewhere.
   */
  @FormUrlEncoded
  @POST("index.php?control=member_buy&action=check_pd_pwd")
  Call<BaseObjectType<PayCodeOrder>> payPwd(@Field("key") String key, @Field("password") String password,
                                            @Field("pay_sn") String pay_sn, @Field("client") String client, @Field("pointType") String pointType);

  /**
   * points and member_paypwd are sent with key.
   */
  @FormUrlEncoded
  @POST("index.php?control=helpcenter&action=pointsToShopPredeposit")
  Call<BaseObjectType<PaySuccess>> pointsToShopPredeposit(@Field("key") String key, @Field("points") String points,
                                                          @Field("member_paypwd") String member_paypwd);

  /**
   * pid and level are both sent as given.
   */
  @FormUrlEncoded
  @POST("index.php?control=common&action=getAreaList")
  Call<BaseObjectType<AreEntity>> getMeAreaList(@Field("pid") String pid,
                                                @Field("level") String level);

  /**
   * goods_id, area_id and client all go in the query string.
   */
  @GET("index.php?control=goods&action=calc")
  Call<BaseObjectType<GoodsHairInfo>> calc(@Query("goods_id") String goods_id,@Query("area_id") String area_id,@Query("client") String client);

}
