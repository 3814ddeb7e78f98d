/*
 * Declares the server endpoints as a Retrofit service interface; an implementation comes from a
 * Retrofit object's create method, such as one from ApiClient, and each relative path is resolved
 * against that object's base URL. Most methods put their values in the URL with @Query, the two
 * profile-update methods send @FormUrlEncoded form fields, and getDownload takes its URL as an
 * argument. Each returns an Observable of a Response, so HTTP error statuses arrive as emitted
 * Responses that callers check with isSuccessful, and only transport or conversion failures reach
 * onError. Bodies typed Object come from Gson as maps, lists, strings, doubles or booleans.
 */
package com.telrivan.skillbox.rest;

import com.telrivan.skillbox.json.Download;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Each returned Observable is cold: nothing is sent until subscription, and subscribing twice
 * sends the request twice.
 */
public interface ApiInterface {

    /**
     * Credentials go out as query parameters of a GET; a null argument is left out of the URL
     * entirely, while an empty string is sent as an empty value such as password=.
     */
    @GET("login?")
    Observable<Response<Object>> getLogin(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("username") String username
            , @Query("password") String password);

    /**
     * Although declared as POST, it carries its three values in the query string and sends no form
     * or JSON body.
     */
    @POST("open_app_log?")
    Observable<Response<Object>> getLog(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token);

    /**
     * Each social profile field is its own String query parameter, so values such as verified are
     * formatted by the caller, and any null ones are dropped from the URL.
     */
    @GET("login_social?")
    Observable<Response<Object>> getLoginSocial(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("social_type") String social_type
            , @Query("email") String email
            , @Query("token") String token
            , @Query("id") String id
            , @Query("name") String name
            , @Query("first_name") String first_name
            , @Query("last_name") String last_name
            , @Query("gender") String gender
            , @Query("link") String link
            , @Query("timezone") String timezone
            , @Query("updated_time") String updated_time
            , @Query("verified") String verified);


    /**
     * Like getLog, a POST whose fields, password included, go in the query string; age is a
     * String, so a caller passes String.valueOf(30) rather than 30.
     */
    @POST("create_user?")
    Observable<Response<Object>> getRegister(@Query("device") String device
            , @Query("email") String email
            , @Query("password") String password
            , @Query("first_name") String first_name
            , @Query("last_name") String last_name
            , @Query("id_card") String id_card
            , @Query("gender") String gender
            , @Query("age") String age
            , @Query("contact_number") String contact_number
            , @Query("department") String department);

    /**
     * The path has a segment under device/, so with a base path ending in /api/ the request goes
     * to /api/device/register_device.
     */
    @GET("device/register_device?")
    Observable<Response<Object>> getRegisterPush(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("device_token") String device_token, @Query("token") String token, @Query("user_aid") String user_aid);

    /**
     * Takes no token argument, only device, device_id and email.
     */
    @GET("forgot?")
    Observable<Response<Object>> getForgot(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("email") String email);

    /**
     * Shares search_isbn with getSearchQRCode, which sends fewer parameters; whatever a variant
     * does not declare is simply absent from its URL.
     */
    @GET("search_isbn?")
    Observable<Response<Object>> getSearchISBN(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("product_main_aid") String product_main_aid
            , @Query("search_in") String search_in
            , @Query("order_by") String order_by
            , @Query("keyword") String keyword
            , @Query("token") String token
            , @Query("limit_start") String limit_start
            , @Query("no_record") String no_record
            , @Query("show_option") String show_option);

    @GET("request_login?")
    Observable<Response<Object>> getRequestLogin(@Query("device") String device
            , @Query("username") String username);

    @GET("request_login_social?")
    Observable<Response<Object>> getRequestSocialLogin(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("email") String email);

    /**
     * With no parameters the request is the path alone resolved against the instance's base;
     * ApiClient's no-argument getClient uses MyApplication.SCRIPT_URL as that base, while its
     * context overloads use the stored webservice_root_path.
     */
    @GET("SkillBox.json?")
    Observable<Response<Object>> getScript();

    /**
     * Argument order matters: password comes before email here, and since all five are Strings,
     * swapped arguments still compile and send values under the wrong names.
     */
    @GET("change_password?")
    Observable<Response<Object>> getChangePassword(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("password") String password
            , @Query("email") String email
            , @Query("code") String code);

    //Contact
    @GET("contact/get_contact_email?")
    Observable<Response<Object>> getContactEmail(@Query("device") String device);

    //News Room
    @GET("news/get_news?")
    Observable<Response<Object>> getNewsList(@Query("device") String device
            , @Query("token") String token
            , @Query("uid") String uid
            , @Query("category_aid") String category_aid
            , @Query("page") String page
            , @Query("total_load") String total_load);

    /**
     * One of three methods on get_product_list, with getNewSearch and getSearchAdvance; they
     * differ in which parameters they send, e.g. only this one sends category and only
     * getNewSearch sends search_option.
     */
    @GET("get_product_list?")
    Observable<Response<Object>> getProductList(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("product_main_aid") String product_main_aid
            , @Query("order_by") String order_by
            , @Query("category") String category
            , @Query("type") String type
            , @Query("limit_start") String limit_start
            , @Query("no_record") String no_record
            , @Query("show_option") String show_option);

    /**
     * Shares order_by and product_main_aid with getProductList, so a category list can be fetched
     * with the same values used for the product list.
     */
    @GET("get_product_category_list?")
    Observable<Response<Object>> getProductCategory(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("product_main_aid") String product_main_aid
            , @Query("order_by") String order_by);

    @GET("get_product_main_list?")
    Observable<Response<Object>> getProductMainList(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token);


    @GET("news/get_news_detail?")
    Observable<Response<Object>> getNewsDetail(@Query("device") String device
            , @Query("token") String token
            , @Query("news_aid") String news_aid);

    /**
     * Like the wow, cheer and thanks methods below, it sends a caller-chosen status string beside
     * news_aid; the method itself keeps no record of the previous status.
     */
    @GET("news/toggle_bookmark?")
    Observable<Response<Object>> getToggleBookmark(@Query("device") String device
            , @Query("token") String token
            , @Query("news_aid") String news_aid
            , @Query("status") String status);

    @GET("news/get_all_categories?")
    Observable<Response<Object>> getNewsCategory(@Query("device") String device
            , @Query("token") String token
            , @Query("uid") String uid);

    @GET("news/get_mybookshelf?")
    Observable<Response<Object>> getNewsMyShelf(@Query("device") String device
            , @Query("sort_by") String sort_by
            , @Query("token") String token);

    @GET("news/get_news_events?")
    Observable<Response<Object>> getEventsList(@Query("device") String device
            , @Query("token") String token
            , @Query("uid") String uid
            , @Query("category_aid") String category_aid);


    /**
     * The popular, talk-of-the-town and recommended lists take the same four parameters and differ
     * only in path, so one calling routine can serve all three by choosing the method.
     */
    @GET("news/get_list_popular?")
    Observable<Response<Object>> getPopularList(@Query("device") String device
            , @Query("token") String token
            , @Query("uid") String uid
            , @Query("total_load") String total_load);

    @GET("news/get_list_talk_of_the_town?")
    Observable<Response<Object>> getTalkTownList(@Query("device") String device
            , @Query("token") String token
            , @Query("uid") String uid
            , @Query("total_load") String total_load);

    @GET("news/get_list_recommended?")
    Observable<Response<Object>> getRecommendList(@Query("device") String device
            , @Query("token") String token
            , @Query("uid") String uid
            , @Query("total_load") String total_load);


    @GET("news/wow_news?")
    Observable<Response<Object>> getWowNews(@Query("device") String device
            , @Query("token") String token
            , @Query("news_aid") String news_aid
            , @Query("status") String status);

    /**
     * Unlike the news reactions around it, this one also takes device_id and identifies its target
     * by comment_aid instead of news_aid.
     */
    @GET("news/wow_comment?")
    Observable<Response<Object>> getWowComment(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("comment_aid") String comment_aid
            , @Query("status") String status);

    @GET("news/cheer_news?")
    Observable<Response<Object>> getCheerNews(@Query("device") String device
            , @Query("token") String token
            , @Query("news_aid") String news_aid
            , @Query("status") String status);

    @GET("news/thanks_news?")
    Observable<Response<Object>> getThankNews(@Query("device") String device
            , @Query("token") String token
            , @Query("news_aid") String news_aid
            , @Query("status") String status);

    /**
     * The comment text is a query value, so Retrofit percent-encodes spaces and reserved
     * characters; a comment "a&b" arrives as one value rather than splitting into two parameters.
     */
    @GET("news/add_comment?")
    Observable<Response<Object>> getAddCommentNews(@Query("device") String device
            , @Query("token") String token
            , @Query("news_aid") String news_aid
            , @Query("comment") String comment);

    @GET("news/get_comments?")
    Observable<Response<Object>> getCommentNewsList(@Query("device") String device
            , @Query("token") String token
            , @Query("news_aid") String news_aid);

    /**
     * Same news/get_news path as getNewsList, but sends keyword instead of uid and category_aid;
     * null arguments to either method are omitted rather than sent empty.
     */
    @GET("news/get_news?")
    Observable<Response<Object>> getSearchNewsList(@Query("device") String device
            , @Query("token") String token
            , @Query("keyword") String keyword
            , @Query("page") String page
            , @Query("total_load") String total_load);

    /**
     * Same path and parameters as getAddNewsText apart from the HTTP method; both put the base64
     * cover image in the query string, so its full length becomes part of the URL.
     */
    @POST("news/add_news?")
    Observable<Response<Object>> getAddNews(@Query("device") String device
            , @Query("token") String token
            , @Query("title") String title
            , @Query("category") String category
            , @Query("cover_img_base64_string") String cover_img_base64_string
            , @Query("description") String description);

    @GET("news/add_news?")
    Observable<Response<Object>> getAddNewsText(@Query("device") String device
            , @Query("token") String token
            , @Query("title") String title
            , @Query("category") String category
            , @Query("cover_img_base64_string") String cover_img_base64_string
            , @Query("description") String description);


    @GET("get_my_profile?")
    Observable<Response<Object>> getMyProfile(@Query("device") String device
            , @Query("token") String token);

    @FormUrlEncoded
    @POST("edit_my_profile?")
    Observable<Response<Object>> getUpdateMyProfile(
            @Field("device") String device
            , @Field("email") String email
            , @Field("token") String token
            , @Field("first_name") String first_name
            , @Field("last_name") String last_name
            , @Field("id_card") String id_card
            , @Field("age") String age
            , @Field("department") String department
            , @Field("contact_number") String contact_number
            , @Field("gender") String gender
            , @Field("profile_img_base64_string") String profile_img
    );

    /**
     * Wire names come from the annotations, so the Java parameter provinces_aid is sent as
     * province_aid; renaming a parameter is harmless, while changing an annotation string changes
     * the request.
     */
    @FormUrlEncoded
    @POST("profile/update_my_profile?")
    Observable<Response<Object>> getUpdateMyProfile1(
            @Field("device") String device
            , @Field("token") String token
            , @Field("birthday") String birthday
            , @Field("province_aid") String provinces_aid
            , @Field("phone") String phone
            , @Field("user_type_aid") String user_type_aid
            , @Field("profile_name") String profile_name
            , @Field("relationship") String relationship
            , @Field("profile_img_base64_string") String profile_img_base64_string
            , @Field("child_name") String child_name
            , @Field("child_birthday") String child_birthday
            , @Field("child_gender") String child_gender
            , @Field("child_img_base64_string") String child_img_base64_string
    );

    /**
     * limit_start and no_record are Strings, so a caller formats numbers itself, e.g.
     * String.valueOf(0) and String.valueOf(20); the same pair appears in the product, search and
     * reserve-free list methods.
     */
    @GET("reward/get_reward_list?")
    Observable<Response<Object>> getRewardsList(@Query("device") String device
            , @Query("token") String token
            , @Query("order_by") String order_by
            , @Query("reward_category_aid") String reward_category_aid
            , @Query("limit_start") String limit_start
            , @Query("no_record") String no_record);

    @GET("reward/get_reward_detail?")
    Observable<Response<Object>> getRewardsDetail(@Query("device") String device
            , @Query("token") String token
            , @Query("reward_aid") String reward_aid);

    @GET("reward/get_reward_category_list?")
    Observable<Response<Object>> getRewardsCategory(@Query("device") String device
            , @Query("token") String token);

    @GET("reward/get_activity_history_list?")
    Observable<Response<Object>> getRewardsHistory(@Query("device") String device
            , @Query("token") String token);

    /**
     * Takes the same paging and show_option strings as the get_product_list variants but has no
     * product_main_aid parameter.
     */
    @GET("search_all?")
    Observable<Response<Object>> getSearch(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("keyword") String keyword
            , @Query("search_in") String search_in
            , @Query("order_by") String order_by
            , @Query("limit_start") String limit_start
            , @Query("no_record") String no_record
            , @Query("show_option") String show_option);

    /**
     * Unprefixed reserve_product, while getReserveBook uses product/reserve_product with the same
     * parameters; under one base the two resolve to different URLs.
     */
    @GET("reserve_product?")
    Observable<Response<Object>> getReserve(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("copy_aid") String copy_aid);

    /**
     * The product/ prefixed get_my_reserve_list used by getReserveAndBorrow_Return is a separate
     * path, not this one.
     */
    @GET("get_my_reserve_list?")
    Observable<Response<Object>> getReserveList(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type);

    /**
     * Same path as getReserveList without type; because a null type is also omitted,
     * getReserveList with type null produces exactly this request.
     */
    @GET("get_my_reserve_list?")
    Observable<Response<Object>> getReserveListCheck(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token);

    /**
     * Differs from getCancelReserveBook only by the product/ prefix on the path; the parameter
     * lists match.
     */
    @GET("cancel_my_reserve?")
    Observable<Response<Object>> getCancelReserve(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("copy_aid") String copy_aid);

    @GET("confirm_my_reserve?")
    Observable<Response<Object>> getconfirmReserve(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("copy_aid") String copy_aid
            , @Query("confirm_code") String confirm_code
            , @Query("product_type_aid") String product_type_aid);

    /**
     * point is an int, so it is always sent, e.g. point=4, and cannot be dropped the way a null
     * String is.
     */
    @GET("add_review?")
    Observable<Response<Object>> getReview(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("id") String id
            , @Query("point") int point
            , @Query("description") String description);

    /**
     * getShelf and this method share get_mybookshelf; this one adds product_main_aid, and passing
     * null there yields getShelf's request.
     */
    @GET("get_mybookshelf?")
    Observable<Response<Object>> getShelfAudioBook(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("product_main_aid") String product_main_aid);

    @GET("get_mybookshelf?")
    Observable<Response<Object>> getShelf(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token);

    @GET("get_mybookshelf_vdo?")
    Observable<Response<Object>> getShelfVdo(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token);

    /**
     * Book shelf methods identify an item by copy_id, while the video ones use parent_aid; add and
     * remove both take type as well.
     */
    @GET("add_book_to_mybookshelf?")
    Observable<Response<Object>> getAddShelf(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("copy_id") String copy_id);

    @GET("add_vdo_to_mybookshelf?")
    Observable<Response<Object>> getAddVdoShelf(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("parent_aid") String parent_aid);

    @GET("remove_book_from_mybookshelf?")
    Observable<Response<Object>> getDeleteShelf(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("copy_id") String copy_id);

    @GET("remove_vdo_from_mybookshelf?")
    Observable<Response<Object>> getDeleteShelfVdo(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("parent_aid") String parent_aid);

    @GET("check_mybookshelf_license?")
    Observable<Response<Object>> getCheckMyShelfLicense(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token);

    /**
     * The only method with a model type: Gson fills a Download from the JSON body, leaving fields
     * absent from the JSON at their defaults and ignoring extra ones; a body whose values do not
     * fit Download's field types makes the Observable error.
     */
    @GET("request_download?")
    Observable<Response<Download>> getShelfRequest(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("copy_id") String copy_id
            , @Query("type") String type);

    /**
     * Same parameters as getShelfRequest, but the body stays an untyped Gson structure.
     */
    @GET("request_files_for_preview?")
    Observable<Response<Object>> getRequestPreview(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("copy_id") String copy_id
            , @Query("type") String type);

    @GET("get_review_list?")
    Observable<Response<Object>> getReviewList(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("id") String id
            , @Query("order_by") String order_by
            , @Query("no_record") String no_record);

    @GET("get_product_detail?")
    Observable<Response<Object>> getDetail(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("id") String id);

    /**
     * Adds product_main_aid to getReserveList's parameters and uses the product/ prefixed path.
     */
    @GET("product/get_my_reserve_list?")
    Observable<Response<Object>> getReserveAndBorrow_Return(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("type") String type
            , @Query("product_main_aid") String product_main_aid);

    @GET("get_product_list?")
    Observable<Response<Object>> getNewSearch(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("product_main_aid") String product_main_aid
            , @Query("search_in") String search_in
            , @Query("search_option") String search_option
            , @Query("order_by") String order_by
            , @Query("keyword") String keyword
            , @Query("token") String token
            , @Query("limit_start") String limit_start
            , @Query("no_record") String no_record
            , @Query("show_option") String show_option);

    /**
     * Sends keyword and paging only, without the product_main_aid, search_in, order_by or
     * show_option that getSearchISBN sends on the same path.
     */
    @GET("search_isbn?")
    Observable<Response<Object>> getSearchQRCode(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token
            , @Query("keyword") String keyword
            , @Query("limit_start") String limit_start
            , @Query("no_record") String no_record);

    @GET("transaction/get_my_transaction_list?")
    Observable<Response<Object>> getBorrow_Return(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token);

    @GET("get_history?")
    Observable<Response<Object>> getHistory(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("token") String token);

    /**
     * Argument order differs from getNewSearch (type stands where search_option was, and there is
     * no search_option); all are Strings, so moving a call between the two must reorder its
     * arguments.
     */
    @GET("get_product_list?")
    Observable<Response<Object>> getSearchAdvance(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("product_main_aid") String product_main_aid
            , @Query("search_in") String search_in
            , @Query("order_by") String order_by
            , @Query("type") String type
            , @Query("keyword") String keyword
            , @Query("token") String token
            , @Query("limit_start") String limit_start
            , @Query("no_record") String no_record
            , @Query("show_option") String show_option);

    /**
     * Needs no token, only device, device_id and category_cid.
     */
    @GET("ads/get_ads_by_category_cid?")
    Observable<Response<Object>> getHelp(@Query("device") String device
            , @Query("device_id") String device_id
            , @Query("category_cid") String category_cid
    );

    @GET("get_department?")
    Observable<Response<Object>> getDeparment(@Query("device") String device, @Query("device_id") String device_id, @Query("token") String token);

    @GET("product/cancel_my_reserve?")
    Observable<Response<Object>> getCancelReserveBook(@Query("device") String device, @Query("device_id") String device_id, @Query("token") String token, @Query("type") String type, @Query("copy_aid") String copy_aid);

    @GET("product/renew_transaction?")
    Observable<Response<Object>> getRenew(@Query("device") String device, @Query("device_id") String device_id, @Query("token") String token, @Query("type") String type, @Query("copy_aid") String copy_aid);

    @GET("product/reserve_product?")
    Observable<Response<Object>> getReserveBook(@Query("device") String device, @Query("device_id") String device_id, @Query("token") String token, @Query("type") String type, @Query("copy_aid") String copy_aid);

    /**
     * getScanBorrow and getScanReturn take the same seven parameters on different transaction
     * paths; passing null for confirm_action and confirm_code leaves both out of the URL.
     */
    @GET("transaction/make_transaction?")
    Observable<Response<Object>> getScanBorrow(@Query("device") String device, @Query("device_id") String device_id, @Query("token") String token, @Query("type") String type, @Query("barcode") String barcode, @Query("confirm_action") String confirm_action, @Query("confirm_code") String confirm_code);

    @GET("transaction/return_transaction?")
    Observable<Response<Object>> getScanReturn(@Query("device") String device, @Query("device_id") String device_id, @Query("token") String token, @Query("type") String type, @Query("barcode") String barcode, @Query("confirm_action") String confirm_action, @Query("confirm_code") String confirm_code);

    @GET
    Observable<retrofit2.Response<ResponseBody>> getDownload(@Url String url);


    //Banner Slider
    @GET("get_banner?")
    Observable<Response<Object>> getBanner(@Query("device") String device, @Query("device_id") String device_id, @Query("token") String token);


    //Rewards
    @GET("reward/get_point_remain?")
    Observable<Response<Object>> getPointRemain(@Query("device") String device, @Query("token") String token);

    /**
     * reward_aid is the only argument beyond device and token.
     */
    @GET("reward/redeem_reward?")
    Observable<Response<Object>> getRedeem(@Query("device") String device, @Query("token") String token, @Query("reward_aid") String reward_aid);

    @GET("reward/get_redemption_history_list?")
    Observable<Response<Object>> getRedemptionHistory(@Query("device") String device, @Query("token") String token);

    /**
     * Same get_banner path as getBanner but without device_id.
     */
    @GET("get_banner?")
    Observable<Response<Object>> getBannerRewards(@Query("device") String device, @Query("token") String token);


    //Health
    @GET("clinic/get_regions?")
    Observable<Response<Object>> getCategoriesClinic(@Query("device") String device, @Query("token") String token);

    /**
     * getClinic and getSearchClinicList share clinic/get_clinics; one sends region_aid, the other
     * keyword.
     */
    @GET("clinic/get_clinics?")
    Observable<Response<Object>> getClinic(@Query("device") String device, @Query("token") String token, @Query("region_aid") String region_aid);

    @GET("clinic/get_clinics?")
    Observable<Response<Object>> getSearchClinicList(@Query("device") String device, @Query("token") String token, @Query("keyword") String keyword);


    //Profile
    @GET("profile/get_provinces?")
    Observable<Response<Object>> getProvinces(@Query("device") String device);

    /**
     * Like getProvinces, takes only device and no token.
     */
    @GET("profile/get_user_types?")
    Observable<Response<Object>> getUserTypes(@Query("device") String device);

    //Podcast
    @GET("podcast/get_my_new_episodes?")
    Observable<Response<Object>> getNewEpisodes(@Query("device") String device
            , @Query("skip") String skip
            , @Query("take") String take
            , @Query("order_by") String order_by
            , @Query("token") String token);

    /**
     * The podcast methods page with skip and take strings instead of limit_start and no_record,
     * e.g. skip "20" with take "10".
     */
    @GET("podcast/get_my_fav_episodes?")
    Observable<Response<Object>> getMyFavourites(@Query("device") String device
            , @Query("skip") String skip
            , @Query("take") String take
            , @Query("order_by") String order_by
            , @Query("token") String token);

    /**
     * getMyStations, getStations and getFeaturedStations take identical parameter lists and differ
     * only in path.
     */
    @GET("podcast/get_my_stations?")
    Observable<Response<Object>> getMyStations(@Query("device") String device
            , @Query("skip") String skip
            , @Query("take") String take
            , @Query("order_by") String order_by
            , @Query("category_aid") String category_aid
            , @Query("token") String token);

    @GET("podcast/get_stations?")
    Observable<Response<Object>> getStations(@Query("device") String device
            , @Query("skip") String skip
            , @Query("take") String take
            , @Query("order_by") String order_by
            , @Query("category_aid") String category_aid
            , @Query("token") String token);



    @GET("podcast/get_featured_stations?")
    Observable<Response<Object>> getFeaturedStations(@Query("device") String device
            , @Query("skip") String skip
            , @Query("take") String take
            , @Query("order_by") String order_by
            , @Query("category_aid") String category_aid
            , @Query("token") String token);

    /**
     * Takes no token, unlike the other podcast list methods.
     */
    @GET("podcast/get_categories?")
    Observable<Response<Object>> getCategoriesPodcast(@Query("device") String device
            , @Query("skip") String skip
            , @Query("take") String take
            , @Query("order_by") String order_by
    );

    @GET("podcast/get_one_station?")
    Observable<Response<Object>> getDetailPodcast(@Query("device") String device
            , @Query("skip") String skip
            , @Query("take") String take
            , @Query("order_by") String order_by
            , @Query("station_aid") String station_aid
            , @Query("token") String token);

    @GET("podcast/search?")
    Observable<Response<Object>> getSearchPodcast(@Query("device") String device
            , @Query("skip") String skip
            , @Query("take") String take
            , @Query("order_by") String order_by
            , @Query("keyword") String keyword
            , @Query("token") String token);

    /**
     * token is last here but second in getFavEpisode; both take only Strings, so swapped arguments
     * compile and send values under the wrong names.
     */
    @GET("podcast/toggle_fav_station?")
    Observable<Response<Object>> getFavStation(@Query("device") String device
            , @Query("station_aid") String station_aid
            , @Query("status") String status
            , @Query("token") String token);

    /**
     * progress is an int, so 0 is still sent as progress=0 and cannot be omitted the way a null
     * String can.
     */
    @GET("podcast/play_episode?")
    Observable<Response<Object>> getPlayEpisode(@Query("device") String device
            , @Query("token") String token
            , @Query("episode_aid") String episode_aid
            , @Query("progress") int progress);

    /**
     * Unlike getFavStation, token comes before the id and status comes last.
     */
    @GET("podcast/toggle_fav_episode?")
    Observable<Response<Object>> getFavEpisode(@Query("device") String device
            , @Query("token") String token
            , @Query("episode_aid") String episode_aid
            , @Query("status") String status);

}
