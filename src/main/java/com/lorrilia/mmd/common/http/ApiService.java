/*
 * Declares the app's HTTP endpoints as Retrofit methods, which ApiClient turns into a working
 * implementation through retrofit.create. Each method returns the j type wrapping either an
 * HttpResponse, parsed by the Gson converter and sometimes typed with its payload, or a raw
 * ResponseBody. Parameters mostly travel as string maps: @FieldMap goes into a form-encoded POST
 * body and @QueryMap goes into the query string, with the map keys used as the parameter names.
 * Every call goes through the shared OkHttpClient, so it carries the headers added by
 * SignInterceptor.
 */
package com.lorrilia.mmd.common.http;

import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.active.Tickets;
import com.lorrilia.mmd.bean.active.TicketsRecord;
import com.lorrilia.mmd.bean.card.Card;
import com.lorrilia.mmd.bean.card.CardsHistoryID;
import com.lorrilia.mmd.bean.card.RegisterCard;
import com.lorrilia.mmd.bean.clockin.Active;
import com.lorrilia.mmd.bean.clockin.ActiveRule;
import com.lorrilia.mmd.bean.clockin.ClockInHistory;
import com.lorrilia.mmd.bean.home.ActiveSwitch;
import com.lorrilia.mmd.bean.home.Banner;
import com.lorrilia.mmd.bean.invite.Invite;
import com.lorrilia.mmd.bean.invite.InviteRank;
import com.lorrilia.mmd.bean.invite.InviteShare;
import com.lorrilia.mmd.bean.invite.RedPacket;
import com.lorrilia.mmd.bean.loans.Loans;
import com.lorrilia.mmd.bean.loans.LoansHistory;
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

import io.reactivex.j;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * <p>
 * Use:Retrofit相应的Api接口
 * </p>
 */
public interface ApiService {

    /**
     * 初始化APP接口
     */
    @POST("api/v1/init")
    j<HttpResponse<Upgrade>> initApp();

    /**
     * 启动APP的时候初始化
     */
    @POST("api/v1/startup")
    j<HttpResponse> startApp();

    @FormUrlEncoded
    @POST("api/v1/login")
    j<HttpResponse<ValidationMsg>> login(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/register")
    j<HttpResponse<ValidationMsg>> register(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/reset")
    j<HttpResponse> resetPassword(@FieldMap Map<String, String> map);

    /**
     * Retrofit URL-encodes the phone value before putting it into the path segment.
     */
    @GET("api/v1/user/{phone}")
    j<HttpResponse<ValidationMsg>> getValidationByPhone(@Path("phone") String phone);

    /**
     * Returns the raw body instead of a parsed HttpResponse, so the caller reads the bytes itself
     * and must close the body.
     */
    @GET("api/v1/captcha")
    j<ResponseBody> getCaptcha();

    @FormUrlEncoded
    @POST("api/v1/message")
    j<HttpResponse<ValidationMsg>> sendMessage(@FieldMap Map<String, String> map);

    @GET("api/v1/invite")
    j<HttpResponse<Invite>> getInvite();

    /**
     * The QR code also comes back as a raw body and is served from the v2 path, unlike the other
     * invite calls.
     */
    @GET("api/v2/invite/qrcode")
    j<ResponseBody> getInviteQrcode();

    @GET("api/v1/invite/share")
    j<HttpResponse<InviteShare>> getInviteShare();

    /**
     * The query map carries the list parameters, and the result is parsed into a Page of
     * RedPacket.
     */
    @GET("api/v1/invite/repacket")
    j<HttpResponse<Page<RedPacket>>> getRedPackets(@QueryMap Map<String, String> map);

    /**
     * PUT with no body; the server decides which red packet is opened.
     */
    @PUT("api/v1/invite/redpacket")
    j<HttpResponse<RedPacket>> openRedPacket();

    /**
     * The int type is converted to its string form and placed into the path.
     */
    @GET("api/v1/invite/rank/{type}")
    j<HttpResponse<List<InviteRank>>> getInviteRank(@Path("type") int type);

    @GET("api/v1/home/create")
    j<HttpResponse<SearchCondition>> getHomeSearchCondition();

    @GET("api/v1/loan/create")
    j<HttpResponse<SearchCondition>> getLoanSearchCondition();

    @GET("api/v1/loan")
    j<HttpResponse<LoansPage<Loans>>> getLoans(@QueryMap Map<String, String> map);

    /**
     * The return type names the Url bean by its full name because retrofit2.http.Url is imported
     * under the same simple name.
     */
    @FormUrlEncoded
    @POST("api/v1/loan")
    j<HttpResponse<com.lorrilia.mmd.bean.other.Url>> submitLoan(@FieldMap Map<String, String> map);

    @GET("api/v1/loan/apply")
    j<HttpResponse<Page<LoansHistory>>> getLoansHistory(@QueryMap Map<String, String> map);

    /**
     * This DELETE has no body, so its parameters travel in the query string.
     */
    @DELETE("api/v1/loan/apply")
    j<HttpResponse> deleteLoanApply(@QueryMap Map<String, String> map);

    @GET("api/v1/active")
    j<HttpResponse<Active>> getActive();

    @PUT("api/v1/active")
    j<HttpResponse> updateActive();

    @GET("api/v1/active/rules")
    j<HttpResponse<ActiveRule>> getActiveRules();

    @POST("api/v1/active/ready")
    j<HttpResponse> readyActive();

    @POST("api/v1/active/isjoin")
    j<HttpResponse> checkActiveJoin();

    /**
     * The GET here and the DELETE below share one path, and only the HTTP method tells listing
     * apart from deleting.
     */
    @GET("api/v1/card/list")
    j<HttpResponse<Page<CardsHistoryID>>> getCardsHistory(@QueryMap Map<String, String> map);

    @DELETE("api/v1/card/list")
    j<HttpResponse> deleteCards(@QueryMap Map<String, String> map);

    @GET("api/v1/wallet")
    j<HttpResponse<WalletInfo>> getWalletInfo();

    @GET("api/v1/wallet/list")
    j<HttpResponse<Page<WalletHistory>>> getWalletHistory(@QueryMap Map<String, String> map);

    @GET("api/v1/withdraw")
    j<HttpResponse<Page<WithdrawHistory>>> getWithdrawHistory(@QueryMap Map<String, String> map);

    @GET("api/v1/withdraw/create")
    j<HttpResponse<WithdrawInfo>> getWithdrawInfo();

    @POST("api/v1/withdraw/phone")
    j<HttpResponse<ValidationMsg>> sendWithdrawPhoneCode();

    /**
     * Withdrawals are sent as form fields, while the WeChat variant below passes its parameters as
     * GET query values.
     */
    @FormUrlEncoded
    @POST("api/v1/withdraw")
    j<HttpResponse> submitWithdraw(@FieldMap Map<String, String> map);

    @GET("api/v1/withdraw/wx")
    j<HttpResponse> withdrawWx(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/withdraw/alipay")
    j<HttpResponse> withdrawAlipay(@FieldMap Map<String, String> map);

    /**
     * The leading slash makes this path resolve from the host root and not under any path part of
     * the base URL; the same holds for uploadHeadImg and updateNickname.
     */
    @POST("/api/v1/withdraw/cancel")
    j<HttpResponse> cancelWithdraw();

    @GET("api/v1/customservice")
    j<HttpResponse<CustomerService>> getCustomerService();

    @GET("api/v1/switch")
    j<HttpResponse<ActiveSwitch>> getActiveSwitch();

    @GET("api/v1/oauth/qq")
    j<HttpResponse<ValidationMsg>> qqOauth(@QueryMap Map<String, String> map);

    @GET("api/v1/oauth/wx")
    j<HttpResponse<ValidationMsg>> wxOauth(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/oauth/bind")
    j<HttpResponse<ValidationMsg>> bindOauth(@FieldMap Map<String, String> map);

    /**
     * Each MultipartBody.Part in the list carries its own form name and content type, so callers
     * build the parts themselves.
     */
    @Multipart
    @POST("/api/v1/headimg")
    j<HttpResponse<HeadImg>> uploadHeadImg(@Part List<MultipartBody.Part> list);

    /**
     * The level goes into the path, while submitUpgrade below sends its details as form fields and
     * returns payment data.
     */
    @POST("api/v1/personal/upgrade/{lv}")
    j<HttpResponse<LevelUp>> upgradeLevel(@Path("lv") String lv);

    @FormUrlEncoded
    @POST("api/v1/personal/upgrade")
    j<HttpResponse<PayMsg>> submitUpgrade(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/api/v1/nickname")
    j<HttpResponse> updateNickname(@FieldMap Map<String, String> map);

    /**
     * The personal data is parsed straight into the database User table class.
     */
    @GET("api/v1/personal")
    j<HttpResponse<User>> getPersonal();

    @GET("api/v1/home")
    j<HttpResponse<List<Banner>>> getBanners();

    @DELETE("api/v1/news/all")
    j<HttpResponse> deleteAllNews();

    @GET
    @Streaming
    j<ResponseBody> downloadFile(@Url String url);

    @GET("api/v1/mytab")
    j<HttpResponse<Page<UserActive>>> getMyTabs();

    @FormUrlEncoded
    @POST("api/v1/password")
    j<HttpResponse> changePassword(@FieldMap Map<String, String> map);

    /**
     * Named text parts go through the registered Gson converter, while the images list adds file
     * parts, each with its own name.
     */
    @Multipart
    @POST("api/v1/cashback/create")
    j<HttpResponse> createCashback(@Part("realname") String realname,
                                   @Part("cash_phone") String cashPhone, @Part("product_id") int productId,
                                   @Part("id_card_no") String idCardNo, @Part List<MultipartBody.Part> images);

    @GET("api/v1/cashback/info")
    j<HttpResponse<Status>> getCashbackInfo();

    @GET("api/v1/cashback/config")
    j<HttpResponse<Price>> getCashbackConfig();

    @GET("api/v1/cashback/product")
    j<HttpResponse<List<Loans>>> getCashbackProducts(@QueryMap Map<String, String> map);

    /**
     * POST on this path marks all news as read, while the DELETE above removes it all.
     */
    @POST("api/v1/news/all")
    j<HttpResponse> markAllNewsRead();

    /**
     * A single news item is fetched with POST, and the id is placed in the path.
     */
    @POST("api/v2/news/{id}")
    j<HttpResponse<News>> getNews(@Path("id") String id);

    @GET("api/v2/news")
    j<HttpResponse<Page<News>>> getNewsList(@QueryMap Map<String, String> map);

    /**
     * The full name keeps this card SearchCondition apart from the loans SearchCondition imported
     * above.
     */
    @GET("api/v1/card/create")
    j<HttpResponse<com.lorrilia.mmd.bean.card.SearchCondition>> getCardSearchCondition();

    @GET("api/v1/card")
    j<HttpResponse<Page<Card>>> getCards(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/card")
    j<HttpResponse<RegisterCard>> addCard(@FieldMap Map<String, String> map);

    /**
     * The query map selects which clock-in records to return.
     */
    @GET("api/v1/active/my")
    j<HttpResponse<ClockInHistory>> getClockInHistory(@QueryMap Map<String, String> map);

    /**
     * Sign-in and draw use the v2 paths, and none of them take parameters except the draw record
     * list.
     */
    @POST("api/v2/signin")
    j<HttpResponse<ClickSignInData>> signIn();

    @POST("api/v2/signin/create")
    j<HttpResponse<SignInDetailData>> createSignIn();

    @POST("api/v2/draw")
    j<HttpResponse<Tickets>> drawTickets();

    /**
     * The same path as drawTickets, but GET pages through past draw records instead of making a
     * draw.
     */
    @GET("api/v2/draw")
    j<HttpResponse<Page<TicketsRecord>>> getTicketsRecords(@QueryMap Map<String, String> map);

    @GET("api/v2/draw/detail")
    j<HttpResponse<Tickets>> getDrawDetail();

    @GET("api/v2/taskwall")
    j<HttpResponse<TaskWallData>> getTaskWall();

    /**
     * This path also serves getActive with GET and updateActive with PUT, and only this form POST
     * returns payment data.
     */
    @FormUrlEncoded
    @POST("api/v1/active")
    j<HttpResponse<PayMsg>> submitActive(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/v1/personal/bind")
    j<HttpResponse> bindPersonal(@FieldMap Map<String, String> map);

    /**
     * Checking the binding is a form POST on a separate isBind path, and unbinding uses DELETE on
     * the bind path.
     */
    @FormUrlEncoded
    @POST("api/v1/personal/isBind")
    j<HttpResponse> checkPersonalBind(@FieldMap Map<String, String> map);

    @DELETE("api/v1/personal/bind")
    j<HttpResponse> unbindPersonal(@QueryMap Map<String, String> map);

    /**
     * The withdraw account binding returns a BindAccount payload, while the personal binding above
     * returns a plain HttpResponse.
     */
    @FormUrlEncoded
    @POST("api/v1/withdraw/bind")
    j<HttpResponse<BindAccount>> bindWithdrawAccount(@FieldMap Map<String, String> map);

}
