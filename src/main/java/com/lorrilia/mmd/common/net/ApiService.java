/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation in
 * RequestHelper. Each method returns a Flowable that makes the request on subscription and emits
 * the converted body, mostly an HttpResponse wrapper parsed by Gson. Several paths are shared by
 * methods that differ only in HTTP method, so the verb alone selects the server action. Parameters
 * travel as path segments, query strings, form bodies or multipart parts, depending on each
 * parameter's annotation.
 */
package com.lorrilia.mmd.common.net;

import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.active.Tickets;
import com.lorrilia.mmd.bean.active.TicketsRecord;
import com.lorrilia.mmd.bean.card.Card;
import com.lorrilia.mmd.bean.card.CardsHistoryID;
import com.lorrilia.mmd.bean.card.RegisterCard;
import com.lorrilia.mmd.bean.cashout.CashOutBalanceData;
import com.lorrilia.mmd.bean.cashout.TransactionDetailData;
import com.lorrilia.mmd.bean.cashout.TransactionListData;
import com.lorrilia.mmd.bean.clockin.Active;
import com.lorrilia.mmd.bean.clockin.ActiveRule;
import com.lorrilia.mmd.bean.clockin.ClockInHistory;
import com.lorrilia.mmd.bean.home.ActiveSwitch;
import com.lorrilia.mmd.bean.home.Banner;
import com.lorrilia.mmd.bean.invite.Invite;
import com.lorrilia.mmd.bean.invite.InviteRank;
import com.lorrilia.mmd.bean.invite.InviteShare;
import com.lorrilia.mmd.bean.invite.MakeMoney;
import com.lorrilia.mmd.bean.invite.PacketPrice;
import com.lorrilia.mmd.bean.invite.RandomMoney;
import com.lorrilia.mmd.bean.invite.RedPacket;
import com.lorrilia.mmd.bean.loans.Loans;
import com.lorrilia.mmd.bean.loans.LoansDetail;
import com.lorrilia.mmd.bean.loans.LoansHistory;
import com.lorrilia.mmd.bean.loans.ReturnCashCarve;
import com.lorrilia.mmd.bean.loans.SearchCondition;
import com.lorrilia.mmd.bean.news.News;
import com.lorrilia.mmd.bean.other.HeadImg;
import com.lorrilia.mmd.bean.other.LoansPage;
import com.lorrilia.mmd.bean.other.PayMsg;
import com.lorrilia.mmd.bean.other.Price;
import com.lorrilia.mmd.bean.other.Status;
import com.lorrilia.mmd.bean.other.Upgrade;
import com.lorrilia.mmd.bean.sign.ClickSignInData;
import com.lorrilia.mmd.bean.sign.SignInDetailData;
import com.lorrilia.mmd.bean.user.BindAccount;
import com.lorrilia.mmd.bean.user.CustomerService;
import com.lorrilia.mmd.bean.user.LevelUp;
import com.lorrilia.mmd.bean.user.TaskWallData;
import com.lorrilia.mmd.bean.user.UserActive;
import com.lorrilia.mmd.bean.user.ValidationMsg;
import com.lorrilia.mmd.bean.wallet.WalletHistory;
import com.lorrilia.mmd.bean.wallet.WalletInfo;
import com.lorrilia.mmd.bean.wallet.WithdrawHistory;
import com.lorrilia.mmd.bean.wallet.WithdrawInfo;
import com.lorrilia.mmd.common.db.table.User;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 首页数据
     *
     * @param useCache 通过 ByCache 请求头传递是否使用缓存
     */
    @GET("api/v1/home")
    Flowable<HttpResponse<List<Banner>>> getHome(@Header("ByCache") boolean useCache);

    @GET("api/v4/other")
    Flowable<HttpResponse<RandomMoney>> getRandomMoney();

    /**
     * This has the same path as getLoansHistoryList and differs only in HTTP method. The params go
     * in the query string.
     */
    @DELETE("api/v1/loan/apply")
    Flowable<HttpResponse> deleteLoansHistory(@QueryMap Map<String, String> params);


    @GET("api/v1/invite/share")
    Flowable<HttpResponse<InviteShare>> getInviteShare();

    /**
     * Returns the raw ResponseBody, so the bytes skip Gson and the caller must read and close the
     * body itself.
     */
    @GET("api/v2/invite/qrcode")
    Flowable<ResponseBody> getInviteQrCode();

    /**
     * 获取个人中心的列表
     */
    @GET("api/v1/mytab")
    Flowable<HttpResponse<Page<UserActive>>> getUserActiveList();

    @POST("api/v1/startup")
    Flowable<HttpResponse> startup();

    /**
     * Retrofit URL-encodes the phone value into one path segment, so a slash in it cannot add
     * segments.
     */
    @GET("api/v1/user/{phone}")
    Flowable<HttpResponse<ValidationMsg>> getUserValidation(@Path("phone") String phone);

    /**
     * Each FieldMap entry is sent as a form-urlencoded body field; a null key or value makes
     * Retrofit throw when the request is built.
     */
    @FormUrlEncoded
    @POST("api/v1/login")
    Flowable<HttpResponse<ValidationMsg>> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/v1/register")
    Flowable<HttpResponse<ValidationMsg>> register(@FieldMap Map<String, String> params);

    @GET("api/v1/captcha")
    Flowable<ResponseBody> getCaptcha();

    @FormUrlEncoded
    @POST("api/v1/message")
    Flowable<HttpResponse<ValidationMsg>> sendSmsCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/v1/reset")
    Flowable<HttpResponse> resetPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/v1/password")
    Flowable<HttpResponse> changePassword(@FieldMap Map<String, String> params);

    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of below the
     * base URL's path, as with the other paths that start with a slash.
     */
    @FormUrlEncoded
    @POST("/api/v1/nickname")
    Flowable<HttpResponse> updateNickname(@FieldMap Map<String, String> params);

    /**
     * The caller builds every MultipartBody.Part, including its form-data name and file content.
     */
    @Multipart
    @POST("/api/v1/headimg")
    Flowable<HttpResponse<HeadImg>> uploadHeadImg(@Part List<MultipartBody.Part> files);

    /**
     * Same path as deleteCardHistory: GET lists and DELETE removes, and both send their map in the
     * query string.
     */
    @GET("api/v1/card/list")
    Flowable<HttpResponse<Page<CardsHistoryID>>> getCardHistoryList(@QueryMap Map<String, String> params);

    @DELETE("api/v1/card/list")
    Flowable<HttpResponse> deleteCardHistory(@QueryMap Map<String, String> params);

    /**
     * The String and int parts are turned into request bodies by the registered converter, while
     * the files list is added as parts that are already built.
     */
    @Multipart
    @POST("api/v1/cashback/create")
    Flowable<HttpResponse> createCashback(@Part("cash_phone") String cashPhone,
                                          @Part("product_id") int productId,
                                          @Part List<MultipartBody.Part> files);

    /**
     * The same endpoint with the holder's name and ID number, as the return-cash form sends it.
     */
    @Multipart
    @POST("api/v1/cashback/create")
    Flowable<HttpResponse> submitReturnCashProve(@Part("realname") String realName,
                                                 @Part("cash_phone") String cashPhone,
                                                 @Part("product_id") int productId,
                                                 @Part("id_card_no") String idCardNo,
                                                 @Part List<MultipartBody.Part> files);

    /**
     * The payload is parsed straight into the database table class User.
     */
    @GET("api/v1/personal")
    Flowable<HttpResponse<User>> getUserInfo();

    @FormUrlEncoded
    @POST("api/v1/personal/bind")
    Flowable<HttpResponse> bindPersonal(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/v1/personal/isBind")
    Flowable<HttpResponse> getBindLoginAccount(@FieldMap Map<String, String> params);

    /**
     * Shares its path with bindPersonal, which POSTs a form; this DELETE sends its map in the URL
     * instead.
     */
    @DELETE("api/v1/personal/bind")
    Flowable<HttpResponse> unbindPersonal(@QueryMap Map<String, String> params);

    @GET("/api/v1/real/status")
    Flowable<HttpResponse<Status>> getRealNameStatus();

    @Multipart
    @POST("api/v1/real/create")
    Flowable<HttpResponse> createRealName(@Part("realname") String realName,
                                          @Part("id_card_no") String id,
                                          @Part List<MultipartBody.Part> files);

    @GET("api/v1/loan")
    Flowable<HttpResponse<LoansPage<Loans>>> getLoansPage(@QueryMap Map<String, String> params);

    @GET("api/v1/loan/create")
    Flowable<HttpResponse<SearchCondition>> getSearchCondition();

    /**
     * The detail call uses v4 and applyLoans uses v3 for the same loan id.
     */
    @GET("api/v4/loan/{id}")
    Flowable<HttpResponse<LoansDetail>> getLoansDetail(@Path("id") String loanId);

    /**
     * A POST with no parameters besides the path id, so Retrofit sends an empty body.
     */
    @POST("api/v3/loan/{id}")
    Flowable<HttpResponse> applyLoans(@Path("id") String loanId);

    /**
     * The return type is fully qualified because a bare Url would name the imported
     * retrofit2.http.Url annotation.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("api/v1/loan")
    Flowable<HttpResponse<com.lorrilia.mmd.bean.other.Url>> getLoansUrl(@FieldMap Map<String, String> params);

    @GET("api/v1/loan/apply")
    Flowable<HttpResponse<Page<LoansHistory>>> getLoansHistoryList(@QueryMap Map<String, String> params);

    @GET("api/v1/wallet/list")
    Flowable<HttpResponse<Page<WalletHistory>>> getWalletHistory(@QueryMap Map<String, String> params);


    /**
     * Fully qualified because the bare SearchCondition is the imported loans type that
     * getSearchCondition returns.
     */
    @GET("api/v1/card/create")
    Flowable<HttpResponse<com.lorrilia.mmd.bean.card.SearchCondition>> getCardSearchCondition();

    @GET("api/v1/card")
    Flowable<HttpResponse<Page<Card>>> getCardList(@QueryMap Map<String, String> params);

    /**
     * A form POST to the same path that getCardList reads with GET.
     */
    @FormUrlEncoded
    @POST("api/v1/card")
    Flowable<HttpResponse<RegisterCard>> getCardDetail(@FieldMap Map<String, String> params);

    @GET("api/v3/news")
    Flowable<HttpResponse<Page<News>>> getMessageList(@QueryMap Map<String, String> params);

    /**
     * Only the id, as the last path segment, identifies the message; the body is empty.
     */
    @POST("api/v3/news/{id}")
    Flowable<HttpResponse<News>> getMessageDetail(@Path("id") String newsId);

    /**
     * Same path as deleteAllMessages; the server tells the two apart only by the HTTP method.
     */
    @POST("api/v1/news/all")
    Flowable<HttpResponse> readAllMessages();

    @DELETE("api/v1/news/all")
    Flowable<HttpResponse> deleteAllMessages();

    @GET("api/v1/withdraw/create")
    Flowable<HttpResponse<WithdrawInfo>> getWithdrawInfo();

    @FormUrlEncoded
    @POST("api/v1/withdraw")
    Flowable<HttpResponse> applyWithdraw(@FieldMap Map<String, String> params);

    /**
     * GET on the path that applyWithdraw POSTs to, with paging parameters in the query string.
     */
    @GET("api/v1/withdraw")
    Flowable<HttpResponse<Page<WithdrawHistory>>> getWithdrawHistory(@QueryMap Map<String, String> params);

    @GET("api/v1/wallet")
    Flowable<HttpResponse<WalletInfo>> getWalletInfo();

    /**
     * The int page number is written in decimal as the page query parameter.
     */
    @GET("api/v3/pay/trade")
    Flowable<HttpResponse<Page<TransactionListData>>> getTransactionList(@Query("page") int page);

    @GET("api/v3/pay/trade/{id}")
    Flowable<HttpResponse<TransactionDetailData>> getTransactionDetail(@Path("id") String id);

    @GET("api/v1/customservice")
    Flowable<HttpResponse<CustomerService>> getCustomerService();

    @FormUrlEncoded
    @POST("api/v1/personal/upgrade")
    Flowable<HttpResponse<PayMsg>> payLevel(@FieldMap Map<String, String> params);

    /**
     * The level string becomes the last path segment.
     */
    @POST("api/v1/personal/upgrade/{lv}")
    Flowable<HttpResponse<LevelUp>> getLevelPrice(@Path("lv") String level);

    @GET("/api/v3/pay/swing/switch")
    Flowable<HttpResponse> checkCashOut();

    @GET("api/v1/switch")
    Flowable<HttpResponse<ActiveSwitch>> getActiveSwitch();


    @POST("api/v2/signin/create")
    Flowable<HttpResponse<SignInDetailData>> getSignInDetail();

    @POST("api/v2/signin")
    Flowable<HttpResponse<ClickSignInData>> clickSignIn();


    @GET("api/v1/cashback/info")
    Flowable<HttpResponse<Status>> getReturnCashStatus();


    /**
     * The draw path takes POST here and GET in getTicketsRecord; getTickets uses the separate
     * detail path.
     */
    @POST("api/v2/draw")
    Flowable<HttpResponse<Tickets>> drawLottery();

    @GET("api/v2/draw/detail")
    Flowable<HttpResponse<Tickets>> getTickets();

    @GET("api/v2/draw")
    Flowable<HttpResponse<Page<TicketsRecord>>> getTicketsRecord(@QueryMap Map<String, String> params);

    /**
     * api/v1/active is used with GET here, POST in createClockInOrder and PUT in clockIn.
     */
    @GET("api/v1/active")
    Flowable<HttpResponse<Active>> getActive();

    @FormUrlEncoded
    @POST("api/v1/active")
    Flowable<HttpResponse<PayMsg>> createClockInOrder(@FieldMap Map<String, String> params);

    @Deprecated
    @GET("api/v1/invite")
    Flowable<HttpResponse<Invite>> getInviteInfo();

    @GET("api/v2/taskwall")
    Flowable<HttpResponse<TaskWallData>> getTaskWall();

    /**
     * The int type is written in decimal as the path segment.
     */
    @GET("api/v1/invite/rank/{type}")
    Flowable<HttpResponse<List<InviteRank>>> getInviteRank(@Path("type") int type);

    @PUT("api/v1/active")
    Flowable<HttpResponse> clockIn();

    /**
     * The full URL given replaces the base URL for this call, and Streaming hands back the body
     * without buffering it in memory, so the caller must consume and close it.
     */
    @GET
    @Streaming
    Flowable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * The map goes in the query string of a POST with an empty body. HttpResponse<Object> lets
     * Gson parse the payload into generic maps, lists, numbers or strings, whatever shape arrives.
     */
    @POST("api/v3/pay/password")
    Flowable<HttpResponse<Object>> setPayPassword(@QueryMap Map<String, String> params);

    @POST("api/v3/pay/reset")
    Flowable<HttpResponse<Object>> updatePayPassword(@QueryMap Map<String, String> params);

    @POST("api/v3/pay/correct")
    Flowable<HttpResponse<Object>> correctPayPassword(@QueryMap Map<String, String> params);

    @POST("api/v3/pay/isset")
    Flowable<HttpResponse<Object>> checkPayPassword();

    @POST("api/v3/pay/draw")
    Flowable<HttpResponse<Object>> submitCashOut(@QueryMap Map<String, String> params);

    /**
     * GET on the same path that submitCashOut POSTs to.
     */
    @GET("api/v3/pay/draw")
    Flowable<HttpResponse<CashOutBalanceData>> getCashOutBalance();

    @GET("api/v4/carve")
    Flowable<HttpResponse<ReturnCashCarve>> getReturnCashCarve();

    @GET("api/v3/invite")
    Flowable<HttpResponse<MakeMoney>> getMakeMoney();

    /**
     * A POST with no parameters; the body is empty and the response is parsed as Upgrade.
     */
    @POST("api/v4/init")
    Flowable<HttpResponse<Upgrade>> getUpgradeInfo();

    @GET("api/v4/invite/set")
    Flowable<HttpResponse<PacketPrice>> getPacketPrice();

    @GET("api/v4/invite/repacket")
    Flowable<HttpResponse<Page<RedPacket>>> getInviteList(@QueryMap Map<String, String> params);

    /**
     * The id goes in the query string of a PUT; a null id leaves the parameter out.
     */
    @PUT("api/v3/invite/redpacket")
    Flowable<HttpResponse<RedPacket>> receiveRedPacket(@Query("id") String id);

    /**
     * The older invite tab's call: opens the next waiting packet, with no id.
     */
    @PUT("api/v1/invite/redpacket")
    Flowable<HttpResponse<RedPacket>> openRedPacket();

    /**
     * The payload is a plain list of strings, not a paged wrapper.
     */
    @GET("api/v3/pay/swing")
    Flowable<HttpResponse<List<String>>> getCashOutPriceList();

    /**
     * This has the same path as getCashOutPriceList, and its params also go in the URL.
     */
    @POST("api/v3/pay/swing")
    Flowable<HttpResponse<String>> createCashOutOrder(@QueryMap Map<String, String> params);

    @POST("api/v1/withdraw/phone")
    Flowable<HttpResponse<ValidationMsg>> sendWithdrawPhoneCode();

    @POST("/api/v1/withdraw/cancel")
    Flowable<HttpResponse> cancelWithdraw();

    @FormUrlEncoded
    @POST("api/v1/withdraw/alipay")
    Flowable<HttpResponse> bindAlipayAccount(@FieldMap Map<String, String> params);

    /**
     * Sent as a GET with query parameters, while bindAlipayAccount sends a form POST.
     */
    @GET("api/v1/withdraw/wx")
    Flowable<HttpResponse> bindWechatAccount(@QueryMap Map<String, String> params);

    @POST("api/v1/active/isjoin")
    Flowable<HttpResponse> checkJoinStatus();

    @POST("api/v1/active/ready")
    Flowable<HttpResponse> checkClockInAvailable();

    @GET("api/v1/active/rules")
    Flowable<HttpResponse<ActiveRule>> getActiveRule();

    @GET("api/v1/active/my")
    Flowable<HttpResponse<ClockInHistory>> getClockInHistory(@QueryMap Map<String, String> params);

    /**
     * Like getWxOauth and login, this returns a ValidationMsg payload.
     */
    @GET("api/v1/oauth/qq")
    Flowable<HttpResponse<ValidationMsg>> getQqOauth(@QueryMap Map<String, String> params);

    @GET("api/v1/oauth/wx")
    Flowable<HttpResponse<ValidationMsg>> getWxOauth(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/v1/oauth/bind")
    Flowable<HttpResponse<ValidationMsg>> bindOauth(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/v1/withdraw/bind")
    Flowable<HttpResponse<BindAccount>> getBindPayAccount(@FieldMap Map<String, String> params);

    @GET("api/v1/cashback/config")
    Flowable<HttpResponse<Price>> getPrice();

    /**
     * Returns a plain list, unlike getLoansPage, which wraps results in LoansPage.
     */
    @GET("api/v1/cashback/product")
    Flowable<HttpResponse<List<Loans>>> getLoansList(@QueryMap Map<String, String> params);


}
