/*
 * Declares the Retrofit interface to the server, which RetrofitHttp builds against its base URL,
 * together with answer-code tables that callers match against codes. Every list endpoint returns
 * an RxJava Observable that Gson decodes into bean rows. Every Call returns the raw ResponseBody,
 * which the caller parses itself. POST bodies are beans serialized to JSON by Gson. Paged lists
 * take offset and rows, and most contest queries carry rid and dbrid together.
 */
package com.garvatra.sais.api;

import com.garvatra.sais.model.bean.AddressBean;
import com.garvatra.sais.model.bean.CollectBean;
import com.garvatra.sais.model.bean.GiftBean;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.GroupBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.MemberBean;
import com.garvatra.sais.model.bean.ReplyBean;
import com.garvatra.sais.model.bean.SchoolBean;
import com.garvatra.sais.model.bean.ShopOrder;
import com.garvatra.sais.model.bean.VoteDataBean;
import com.garvatra.sais.model.bean.VoteUserBean;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The server's calls. Each path is the method's name; the query keys name what the callers pass
 * in each place.
 */
public interface ServiceApi {
    // {answer code, message}: setting and collect answer with the bare code, join with "status".
    String[][] Settingapi = {{"0200", "保存成功"}, {"0400", "保存失败"}};
    /**
     * Rows are looked up by their first entry. The codes are strings with leading zeros, so an
     * answer code must be compared as text: 200 as a number matches no row.
     */
    String[][] Collectapi = {{"0200", "收藏成功"}, {"0300", "您已收藏过Ta"}, {"0400", "收藏失败"}};
    /**
     * Join has four codes: two kinds of success (one with review to follow, one without), an
     * earlier signup for the same contest, and a failure.
     */
    String[][] JoinApi = {{"0200", "报名成功，请等待审核"}, {"0300", "报名成功"}, {"0400", "您已报名过此活动"}, {"0500", "报名失败"}};
    // {order status, text}
    String[][] ShopStatusApi = {{"10", "待支付"}, {"20", "已兑换"}};

    /**
     * The whole LocalUserDataModel is the body, so the device's area and group choices go along
     * with openid, nickname and avatar. The raw answer is read for its uid.
     */
    @POST("login")
    Call<ResponseBody> login(@Body LocalUserDataModel data);

    @GET("getReplys")
    Observable<List<ReplyBean>> getReplys(@Query("id") String id);

    @GET("getGroups")
    Observable<List<GroupBean>> getGroups(@Query("schoolname") String schoolname, @Query("openid") String openid, @Query("province") String province, @Query("city") String city, @Query("district") String district, @Query("dbrid") String dbrid, @Query("rid") String rid);

    @GET("getGroupsBySchool")
    Observable<List<GroupBean>> getGroupsBySchool(@Query("province") String province, @Query("city") String city, @Query("district") String district, @Query("schoolname") String schoolname);

    /**
     * This takes the same seven filters as getSchoolListByArea below. The two differ only in path
     * and in the bean each row decodes into.
     */
    @GET("getGroupListByArea")
    Observable<List<GroupBean>> getGroupListByArea(@Query("province") String province, @Query("city") String city, @Query("district") String district, @Query("schoolname") String schoolname, @Query("group") String group, @Query("type") String type, @Query("keyword") String keyword);

    @GET("getSchoolListByArea")
    Observable<List<SchoolBean>> getSchoolListByArea(@Query("province") String province, @Query("city") String city, @Query("district") String district, @Query("schoolname") String schoolname, @Query("group") String group, @Query("type") String type, @Query("keyword") String keyword);

    @GET("getSchoolList")
    Observable<List<SchoolBean>> getSchoolList(@Query("keyword") String keyword, @Query("type") String type, @Query("district") String district);

    /**
     * This takes the area filters of the lists above, but with openid in place of type, and its
     * rows decode as GroupBean.
     */
    @GET("getReviewList")
    Observable<List<GroupBean>> getReviewList(@Query("province") String province, @Query("city") String city, @Query("district") String district, @Query("schoolname") String schoolname, @Query("group") String group, @Query("openid") String openid, @Query("keyword") String keyword);

    @GET("getAddressList")
    Observable<List<AddressBean>> getAddressList(@Query("type") String type, @Query("keyword") String keyword);

    /**
     * This and the single-record calls below answer with a raw body, so the caller picks out the
     * fields from the JSON.
     */
    @GET("getreply")
    Call<ResponseBody> getreply(@Query("rid") String rid, @Query("dbrid") String dbrid, @Query("openid") String openid);

    @GET("getnotice")
    Call<ResponseBody> getnotice(@Query("rid") String rid, @Query("dbrid") String dbrid);

    @GET("getDetails")
    Call<ResponseBody> getDetails(@Query("rid") String rid, @Query("dbrid") String dbrid);

    /**
     * int queries are sent as decimal text, e.g. offset=20&rows=10.
     */
    @GET("getVoteUserList")
    Observable<List<VoteUserBean>> getVoteUserList(@Query("rid") String rid, @Query("keyword") String keyword, @Query("offset") int offset, @Query("rows") int rows, @Query("dbrid") String dbrid);

    @GET("getRankingList")
    Observable<List<VoteUserBean>> getRankingList(@Query("rid") String rid, @Query("dbrid") String dbrid);

    @GET("getvoteuser")
    Call<ResponseBody> getvoteuser(@Query("rid") String rid, @Query("tid") String tid, @Query("dbrid") String dbrid);

    @GET("getvoteuserbyopenid")
    Call<ResponseBody> getvoteuserbyopenid(@Query("openid") String openid, @Query("rid") String rid);

    /**
     * The Java parameter memberClass goes out under the key class, since class cannot be a Java
     * name. getusernamelist below does the same.
     */
    @GET("getvoteuserbyname")
    Call<ResponseBody> getvoteuserbyname(@Query("schoolname") String schoolname, @Query("grade") String grade, @Query("class") String memberClass, @Query("name") String name, @Query("openid") String openid, @Query("dbrid") String dbrid);

    @GET("getusernamelist")
    Observable<List<VoteUserBean>> getusernamelist(@Query("province") String province, @Query("city") String city, @Query("district") String district, @Query("schoolname") String schoolname, @Query("grade") String grade, @Query("class") String memberClass, @Query("keyword") String keyword);

    @POST("vote")
    Call<ResponseBody> vote(@Body VoteDataBean data);

    @POST("collect")
    Call<ResponseBody> collect(@Body CollectBean data);

    @GET("getCollects")
    Observable<List<CollectBean>> getCollects(@Query("uid") String uid);

    @GET("getGiftDataList")
    Observable<List<GiftBean>> getGiftDataList(@Query("rid") String rid, @Query("tid") String tid, @Query("dbrid") String dbrid);

    @POST("gift")
    Call<ResponseBody> gift(@Body GiftBean data);

    @GET("payresult")
    Call<ResponseBody> payresult(@Query("id") String id, @Query("result") String result);

    @POST("join")
    Call<ResponseBody> join(@Body VoteUserBean data);

    @GET("getMember")
    Observable<List<MemberBean>> getMember(@Query("openid") String openid);

    @GET("getMemberByUid")
    Call<ResponseBody> getMemberByUid(@Query("uid") String uid);

    @GET("getjoincountbyopenid")
    Call<ResponseBody> getjoincountbyopenid(@Query("openid") String openid);

    /**
     * setting and settingAddress post the same MemberBean type; only the path tells the server
     * which save is meant.
     */
    @POST("setting")
    Call<ResponseBody> setting(@Body MemberBean data);

    @POST("settingAddress")
    Call<ResponseBody> settingAddress(@Body MemberBean data);

    @GET("getGoodList")
    Observable<List<GoodsBean>> getGoodList(@Query("rid") String rid, @Query("keyword") String keyword, @Query("offset") int offset, @Query("rows") int rows, @Query("dbrid") String dbrid);

    /**
     * Goods ids are ints, matching GoodsBean.id, unlike the string ids of the other calls.
     */
    @GET("getGoods")
    Call<ResponseBody> getGoods(@Query("id") int id);

    @POST("saveShopOrder")
    Call<ResponseBody> saveShopOrder(@Body ShopOrder data);

    @POST("submitShopOrder")
    Call<ResponseBody> submitShopOrder(@Body ShopOrder data);

    @GET("getOrder")
    Call<ResponseBody> getOrder(@Query("id") String id, @Query("uid") String uid);

    /**
     * Orders decode into plain Maps, so Gson gives the JSON keys as map keys and JSON numbers as
     * Double values. status filters by order status such as "10" or "20" from ShopStatusApi.
     */
    @GET("getOrderList")
    Observable<List<Map>> getOrderList(@Query("uid") String uid, @Query("keyword") String keyword, @Query("offset") int offset, @Query("rows") int rows, @Query("status") String status);

    @GET("getVersion")
    Call<ResponseBody> getVersion();
}
