/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, which Retrofit turns into a
 * working client through a generated proxy. Each method gives a path relative to the Retrofit base
 * URL. Arguments are sent as query parameters (@Query), as url-encoded form fields
 * (@FormUrlEncoded with @Field), or as multipart parts (@Multipart with @Part and @PartMap). Each
 * call returns an RxJava 1 Observable, so the request is made only when it is subscribed. Most
 * responses are parsed into BaseResultEntity wrappers around the entity types, while some return a
 * raw String, a bare list or WeixinEntity.
 */
package com.talratix.http;

import com.talratix.entities.AdvEntity;
import com.talratix.entities.AroundEntity;
import com.talratix.entities.AskContent;
import com.talratix.entities.BaoxianImage;
import com.talratix.entities.LiveChannel;
import com.talratix.entities.LiveGoodComments;
import com.talratix.entities.LiveProgram;
import com.talratix.entities.LivehoodDepart;
import com.talratix.entities.LivelihoodDetails;
import com.talratix.entities.MsArea;
import com.talratix.entities.MsAtype;
import com.talratix.entities.MsConfig;
import com.talratix.entities.MsDepart;
import com.talratix.entities.MsDepartNew;
import com.talratix.entities.MsDeptSort;
import com.talratix.entities.MsDoQuestion;
import com.talratix.entities.MsQuestionDetail;
import com.talratix.entities.MsQuestionList;
import com.talratix.entities.NewList;
import com.talratix.entities.NewsChannelEntity;
import com.talratix.entities.ShouCang;
import com.talratix.entities.ShouCangList;
import com.talratix.entities.StripTwo;
import com.talratix.entities.SystemConfigEntity;
import com.talratix.entities.TagEntity;
import com.talratix.entities.UpdateEntity;
import com.talratix.entities.UpdateUserEntity;
import com.talratix.entities.UserEntity;
import com.talratix.entities.VodChannel;
import com.talratix.entities.VodProgram;
import com.talratix.entities.WeixinEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpInterface {
    /**
     * 新闻列表
     */
    @GET("News/getNews")
    Observable<BaseResultEntity<List<NewList>>> getNewList(@Query("channelid") long channelId, @Query("related") boolean related,
                                                           @Query("orderby") String orderby, @Query("news_type") int page, @Query("page_count") int pageSize,
                                                           @Query("last_newsid") String updateTime, @Query("uid") String uid);

    /**
     * 新闻幻灯片
     */
    @GET("News/getBlockNews")
    Observable<BaseResultEntity<List<NewList>>> getBanner(@Query("guideid") String guide);

    /**
     * 新闻详情
     */
    @GET("News/getNewsInfo")
    Observable<BaseResultEntity<NewList>> getNewDetails(@Query("newsid") String newsid);

    /**
     * 检查版本
     */
    @GET("Update/checkVersion")
    Observable<BaseResultEntity<UpdateEntity>> checkVersion(@Query("version") String version);

    /**
     * 收藏列表
     */
    @GET("Ucenter/getFavor")
    Observable<BaseResultEntity<List<ShouCangList>>> getNewShouCangList(@Query("uid") String uid, @Query("type") String type);

    /**
     * 收藏取消
     */
    @GET("Ucenter/favorCancel")
    Observable<BaseResultEntity<Object>> getdeleteShouCang(@Query("id") String id);

    /**
     * 收藏
     */
    @GET("Ucenter/doFavor")
    Observable<BaseResultEntity<ShouCang>> getNewShouCang(@Query("favortitle") String favortitle, @Query("favorid") String favorid,
                                                          @Query("uid") String uid, @Query("type") String type, @Query("ext") String ext);

    /**
     * 注册
     */
    @GET("Ucenter/doRegist")
    Observable<BaseResultEntity<UserEntity>> doRegist(@Query("account") String account, @Query("yzcode") String yzcode, @Query("loginUserInfo") String loginUserInfo, @Query("source") String source);

    /**
     * 登陆
     */
    @GET("Ucenter/doLogin")
    Observable<BaseResultEntity<UserEntity>> doLogin(@Query("account") String account, @Query("yzcode") String yzcode, @Query("loginUserId") String loginUserInfo, @Query("platform") String source);

    /**
     * 用户信息
     */
    @GET("Ucenter/getUinfo")
    Observable<BaseResultEntity<UserEntity>> getUinfo(@Query("uid") String uid);

    /**
     * 绑定手机号
     */
    @GET("Ucenter/resetMobile")
    Observable<BaseResultEntity<Object>> resetMobile(@Query("uid") String uid, @Query("mobile") String account, @Query("yzcode") String yzcode);

    /**
     * 解除绑定第三方账号
     */
    @GET("Ucenter/unbindPlatform")
    Observable<BaseResultEntity<Object>> unbindPlatform(@Query("uid") String uid, @Query("platform") String loginUserInfo, @Query("platformid") String source);

    /**
     * 发短信
     */
    @GET("Ucenter/sendCode")
    Observable<BaseResultEntity<Object>> sendCode(@Query("mobile") String account);

    /**
     * 频道列表
     */
    @GET("News/getChannels")
    Observable<BaseResultEntity<List<NewsChannelEntity>>> getNewSlideList();

    /**
     * 更新用户信息
     */
    @Multipart
    @POST("Ucenter/modifyUinfo")
    Observable<BaseResultEntity<UpdateUserEntity>> modifyUinfo(@Part("uid") RequestBody uid, @Part("nickname") RequestBody account, @PartMap Map<String, RequestBody> parms, @Part("sex") RequestBody sex);

    /**
     * 更新用户信息 （无图片）
     */
    @Multipart
    @POST("Ucenter/modifyUinfo")
    Observable<BaseResultEntity<UpdateUserEntity>> modifyUinfo(@Part("uid") RequestBody uid, @Part("nickname") RequestBody account, @Part("sex") RequestBody sex);

    /**
     * 发表评论
     */
    @GET("Comment/commentPub")
    Observable<BaseResultEntity<Object>> commentPub(@Query("uid") String uid, @Query("pid") String pid, @Query("replyuid") String replyuid, @Query("content") String content);

    /**
     * 评论列表
     */
    @GET("Comment/getComments")
    Observable<BaseResultEntity<List<AroundEntity.CommentBean>>> getComments(@Query("pid") String pid, @Query("limit") String limit, @Query("lastCommentId") String lastCommentId);

    /**
     * 广告轮播图
     */
    @GET("News/getBlockNews")
    Observable<BaseResultEntity<List<NewList>>> getBlockNewList(@Query("guideid") String guideid, @Query("related") boolean related, @Query("orderby") String orderby);

    /**
     * 获取token
     */
    @FormUrlEncoded
    @POST("ytnews/V11/Config/getToken")
    Observable<String> getToken(@Field("client_id") String client_id, @Field("client_secret") String client_secret, @Field("grant_type") String grant_type);

    /**
     * 新闻评论
     */
    @GET("ytnews/V11/Comment/getCommentByUid")
    Observable<String> getCommentByUid(@Query("uid") String client_id, @Query("access_token") String client_secret);

    /**
     * 新闻评论
     */
    @GET("ytnews/V11/Comment/getComment")
    Observable<String> getComment(@Query("uid") String client_id, @Query("access_token") String access_token, @Query("itemid") String itemid, @Query("itemtype") String itemtype, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 发表新闻评论
     */
    @GET("ytnews/V11/Comment/doComment")
    Observable<String> doComment(@Query("uid") String client_id, @Query("access_token") String access_token, @Query("itemid") String itemid, @Query("newstype") int newstype, @Query("itemtype") String itemtype, @Query("content") String content, @Query("parentid") String parentid, @Query("to_uid") String to_uid);

    /**
     * 获取UnionID
     */
    @GET("sns/userinfo")
    Observable<WeixinEntity> getUnionID(@Query("access_token") String access_token, @Query("openid") String openid);

    /**
     * 绑定账号
     */
    @GET("Ucenter/bindPlatform")
    Observable<BaseResultEntity<Object>> bindPlatform(@Query("uid") String uid, @Query("loginUserInfo") String loginUserInfo, @Query("saveUinfo") int saveUinfo);

    /**
     * 绑定clientid
     */
    @GET("Push/bindClientid")
    Observable<BaseResultEntity<Object>> bindClientid(@Query("uid") String uid, @Query("clientid") String clientid);

    /**
     * 获取广告页
     */
    @GET("Adv/getAdv")
    Observable<BaseResultEntity<AdvEntity>> getAdv(@Query("width") int width, @Query("height") int height);

    /**
     * 系统配置
     */
    @GET("Config/getSystemConfig")
    Observable<BaseResultEntity<SystemConfigEntity>> getSystemConfig();

    /**
     * 获取CCB链接
     */
    @GET("ccb/getUrl")
    Observable<String> getCCBUrl(@Query("uid") String uid);

    /**
     * 深呼吸
     */
    @GET("ccolumn.php")
    Observable<List<VodChannel>> getVodChannels(@Query("appid") String appid, @Query("appkey") String appkey);

    /**
     * 深呼吸
     */
    @GET("vod.php")
    Observable<List<VodProgram>> getVodListByChannelid(@Query("appid") String appid, @Query("appkey") String appkey, @Query("count") int count, @Query("column_id") String column_id, @Query("offset") int offset);

    /**
     * 深呼吸
     */
    @GET("channel.php")
    Observable<List<LiveChannel>> getLiveChannels(@Query("appid") String appid, @Query("appkey") String appkey);

    /**
     * 深呼吸
     */
    @GET("program.php")
    Observable<List<LiveProgram>> getLivePrograms(@Query("appid") String appid, @Query("appkey") String appkey, @Query("channel_id") String channel_id, @Query("zone") int zone);

    /**
     * 宝险图片
     */
    @GET("count/imgcount")
    Observable<BaseResultEntity<BaoxianImage>> getBaoxianImage(@Query("mobile") String mobile, @Query("uid") String uid);

    /**
     * 招标列表
     */
    @GET("Round/getBids")
    Observable<BaseResultEntity<List<AroundEntity>>> getBids(@Query("uid") String uid, @Query("authorUid") String authorUid, @Query("lastbid") String bid, @Query("pageSize") int pageSize, @Query("tags") String tags);

    /**
     * 招标点赞
     */
    @GET("Round/doBidup")
    Observable<BaseResultEntity<Object>> doBidUp(@Query("uid") String uid, @Query("bidid") String bidid);

    /**
     * 招标点赞取消
     */
    @GET("Round/bidupCancel")
    Observable<BaseResultEntity<Object>> bidupCancel(@Query("uid") String uid, @Query("bidid") String bidid);

    /**
     * 招标点赞数
     */
    @GET("Round/getZcountByBidid")
    Observable<BaseResultEntity<Integer>> getZcountByBidid(@Query("bidid") String bidid);

    /**
     * 招标标签
     */
    @GET("Round/getTagsByChannel")
    Observable<BaseResultEntity<List<TagEntity>>> getTagsByChannel();

    /**
     * 招标删除
     */
    @GET("Round/bidDelete")
    Observable<BaseResultEntity<Object>> bidDel(@Query("uid") String uid, @Query("bidid") String bidid);

    /**
     * 招标发布
     */
    @Multipart
    @POST("Round/bidAdd")
    Observable<BaseResultEntity<Object>> bidAdd(@Part("uid") RequestBody uid, @Part("author") RequestBody author, @Part("title") RequestBody title, @Part("content") RequestBody content, @Part("tags") RequestBody tags);

    /**
     * 招标发布 有图
     */
    @Multipart
    @POST("Round/bidAdd")
    Observable<BaseResultEntity<Object>> bidAdd(@Part("uid") RequestBody uid, @Part("author") RequestBody author, @Part("title") RequestBody title, @Part("content") RequestBody content, @Part("tags") RequestBody tags, @PartMap Map<String, RequestBody> parms);

    /**
     * 投票
     */
    @Multipart
    @POST("form/index.php/Lyf/tou")
    Observable<BaseResultEntity<String>> sendToupiao(@Part("tel") RequestBody tel, @Part("info_id") RequestBody info_id, @Part("name") RequestBody name, @Part("content") RequestBody content, @Part("shebei") RequestBody shebei);

    /**
     * 获取部门列表
     */
    @GET("jdtt/getDepts")
    Observable<BaseResultEntity<List<MsDepart>>> getDeparts();

    /**
     * 获取部门列表
     */
    @GET("Jdms/getDepts")
    Observable<BaseResultEntity<List<LivehoodDepart>>> getDepartsByLetter(@Query("letter") String letter);

    /**
     * 获取区域列表
     */
    @GET("jdtt/getArea")
    Observable<BaseResultEntity<List<MsArea>>> getArea();

    /**
     * 获取问题类型列表
     */
    @GET("jdtt/getAtype")
    Observable<BaseResultEntity<List<MsAtype>>> getAtype();


    /**
     * 校验问政密码
     */
    @GET("jdtt/checkPwd")
    Observable<BaseResultEntity<List<Object>>> checkPwd(@Query("aid") String aid, @Query("password") String password);

    /**
     * 提交问政咨询
     */
    @Multipart
    @POST("jdtt/doQuestion")
    Observable<BaseResultEntity<MsDoQuestion>> doQuestion(@Part("title") RequestBody title, @Part("content") RequestBody content, @Part("mid") RequestBody mid, @Part("atype") RequestBody atype
            , @Part("isopen") RequestBody isopen, @Part("password") RequestBody password, @Part("area") RequestBody area, @Part("did") RequestBody did, @Part("realname") RequestBody realname
            , @Part("mobile") RequestBody mobile, @Part("mobile_opentodepart") RequestBody mobile_opentodepart);

    /**
     * 提交问政咨询(加图)
     */
    @Multipart
    @POST("jdtt/doQuestion")
    Observable<BaseResultEntity<MsDoQuestion>> doQuestion(@Part("title") RequestBody title, @Part("content") RequestBody content, @Part("mid") RequestBody mid, @Part("atype") RequestBody atype
            , @Part("isopen") RequestBody isopen, @Part("password") RequestBody password, @Part("area") RequestBody area, @Part("did") RequestBody did, @Part("realname") RequestBody realname
            , @Part("mobile") RequestBody mobile, @Part("mobile_opentodepart") RequestBody mobile_opentodepart, @PartMap Map<String, RequestBody> parms);

    /**
     * 我的问政咨询
     */
    @GET("jdtt/myQuestionList")
    Observable<BaseResultEntity<List<MsQuestionList>>> myQuestionList(@Query("mid") String mid, @Query("p") int p, @Query("pageSize") int pageSize);

    /**
     * 咨询列表
     */
    @GET("jdtt/getQuestionList")
    Observable<BaseResultEntity<List<MsQuestionList>>> getQuestionList(@Query("keywords") String keywords, @Query("did") String did, @Query("p") int p, @Query("pageSize") int pageSize);

    /**
     * 问政咨询详情
     */
    @GET("jdtt/getQuestionDetail")
    Observable<BaseResultEntity<MsQuestionDetail>> getQuestionDetail(@Query("aid") String aid, @Query("mid") String mid);

    /**
     * 问政追问
     */
    @Multipart
    @POST("jdtt/doSecondQuestion")
    Observable<BaseResultEntity<List<Object>>> doSecondQuestion(@Part("aid") RequestBody aid, @Part("content") RequestBody content, @Part("password") RequestBody password, @Part("mid") RequestBody mid);

    /**
     * 问政追问（加图）
     */
    @Multipart
    @POST("jdtt/doSecondQuestion")
    Observable<BaseResultEntity<List<Object>>> doSecondQuestion(@Part("aid") RequestBody aid, @Part("content") RequestBody content, @Part("password") RequestBody password, @Part("mid") RequestBody mid, @PartMap Map<String, RequestBody> parms);

    /**
     * 问政配置
     */
    @GET("jdtt/getMsConfig")
    Observable<BaseResultEntity<MsConfig>> getMsConfig();

    /**
     * 问政部门列表
     */
    @GET("jdtt/departs")
    Observable<BaseResultEntity<List<MsDepartNew>>> departs();

    /**
     * 问政排行（回复）
     */
    @GET("jdtt/huifupaihang")
    Observable<BaseResultEntity<List<MsDeptSort>>> huifupaihang();

    /**
     * 问政评价
     */
    @GET("jdtt/doEval")
    Observable<BaseResultEntity<Object>> doEval(@Query("aid") String aid, @Query("eval") int eval, @Query("evalremark") String evalremark, @Query("mid") String mid, @Query("password") String password);

    /**
     * 问政排行（好评）
     */
    @GET("jdtt/haopingpaihang")
    Observable<BaseResultEntity<List<MsDeptSort>>> haopingpaihang();

    /**
     * 民生民意一级列表(带条件)
     */
    @GET("Jdms/getQuestionList")
    Observable<BaseResultEntity<List<StripTwo>>> getStripTwo(@Query("info_id") int info_id, @Query("info_type") int info_type, @Query("p") int p, @Query("pageSize") int pageSize, @Query("keywords") Object keywords, @Query("dept_code") String dept_code, @Query("title") String title, @Query("petname") String petname, @Query("updateTime") String updateTime, @Query("checked") String checked, @Query("logic") String logic);

    /**
     * 民生民意评论列表(带条件)
     */
    @GET("Jdms/getComment")
    Observable<BaseResultEntity<List<LiveGoodComments>>> getLiceHoodComments(@Query("qid") int qid, @Query("p") int p, @Query("pageSize") int pageSize, @Query("updateTime") String updateTime, @Query("logic") String logic);

    /**
     * 民生民意详情
     */
    @GET("Jdms/questionDetail")
    Observable<BaseResultEntity<LivelihoodDetails>> getLiveDetails(@Query("info_id") String info_id, @Query("checked") int checked);

    /**
     * 民生民意咨询追问
     */
    @GET("Jdms/doSecondQuestion/")
    Observable<BaseResultEntity<List<AskContent>>> getAskContent(@Query("info_id") String info_id, @Query("question") String question);

    /**
     * 民生民意提交新的话题
     */
    @GET("Jdms/doQuestion")
    Observable<BaseResultEntity<String>> getAskQuestion(@Query("title") String title, @Query("question") String question,
                                                        @Query("info_type") int info_type, @Query("secret") int secret, @Query("pwd") String pwd, @Query("dept_code") String dept_code,
                                                        @Query("country_id") int country_id, @Query("petname") String petname, @Query("contact") String contact,
                                                        @Query("contact_open") int contact_open, @Query("email") String email);

}
