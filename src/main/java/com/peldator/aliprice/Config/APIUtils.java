/*
 * Holds the server base address, the relative endpoint paths and a few full web addresses used
 * across the app. Most values are paths meant to be appended to kServerAddress. They are grouped
 * by first segment: member account, third-party sign-in, install, items, reviews, favorites, shop
 * and push token. The last four values already carry their own host and are used as they stand.
 */
package com.peldator.aliprice.Config;

public class APIUtils {

    //是否为测试版本
    public static final Boolean isTestVersion = false;

    /**
     * Ends in a slash while every relative path below starts without one, so plain concatenation
     * gives a well-formed address, e.g. this base followed by Member/login.
     */
    public static final String  kServerAddress = "https://api.example/v2/";


    public static final String URL_GetMember            = "Member/getMember";
    public static final String URL_Login                = "Member/login";
    public static final String URL_Register             = "Member/regist";
    public static final String URL_ResetPwd             = "Member/resetPwd";
    public static final String URL_UserName             = "Member/username";
    public static final String URL_Gender               = "Member/gender";
    public static final String URL_Feedback             = "Member/feedback";
    public static final String URL_SendEmailCode        = "Member/sendEmailCode";
    public static final String URL_BindEmail            = "Member/email";
    public static final String URL_GetSubEmail          = "Member/getSubEmail";
    public static final String URL_PicUpLoad            = "Member/pictureUpload";
    public static final String URL_Pictures             = "Member/picture";
    public static final String URL_Country             = "Member/country";

    public static final String URL_FacebookLogin        = "OAuth/fb";
    public static final String URL_VkLogin              = "OAuth/vk";
    public static final String URL_TwitterLogin         = "OAuth/twitter";

    public static final String URL_InstallUpdate        = "Install/update";
    public static final String URL_ItemSameV2           = "Item/sameV2";
    public static final String URL_ItemSearch           = "Item/search";
    public static final String URL_ItemSearchImage      = "Item/searchImageV2";
    public static final String URL_ItemPriceTracking    = "Item/priceTracking";

    public static final String URL_ReviewsItao          = "Reviews/itao";
    public static final String URL_ReviewsReviews       = "Reviews/reviews";

    public static final String URL_AddFav               = "Favorite/addFav";
    public static final String URL_DelFav               = "Favorite/delFav";
    public static final String URL_FavTotal             = "Favorite/favTotal";
    public static final String URL_GetAllList           = "Favorite/getList";
    public static final String URL_GetDropList          = "Favorite/getDropList";
    public static final String URL_GetRiseList          = "Favorite/getRiseList";
    public static final String URL_TipViewd             = "Favorite/viwed";
    public static final String URL_TipCount             = "Favorite/tipCount";

    public static final String URL_ShopAnalysis         = "Shop/analysis";


    /**
     * The messaging service posts new device tokens to this same path, written there as its own
     * literal, so renaming it here needs the same change there.
     */
    public static final String URL_MessageSend          = "Sns/saveToken";


    /**
     * Complete page addresses that differ only in the page parameter; prefixing them with
     * kServerAddress would break them.
     */
    public static final String URL_Privacy              = "https://index.example/page.php?page=privacy_policy";
    public static final String URL_TermsService         = "https://index.example/page.php?page=terms_of_service";
    public static final String URL_AboutUS              = "https://index.example/page.php?page=about_app";



    public static final String URL_GooglePlayDownLoad   = "https://play.google.com/store/apps/details?id=com.example.app";

}
