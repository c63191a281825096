/*
 * Names the keys under which settings are stored through SPUtils, so every reader and writer of a
 * setting uses the same string. The SP_DEFAULT constants are not keys but fallback values taken
 * from the English entry of LanguageEnum: its code, display name, currency and symbol.
 */
package com.peldator.aliprice.Config;

public class SPKeys {

    //货币单位
    public static final String CurrencyUnit = "CurrencyUnit";
    //显示在语言页面的货币单位
    public static final String SP_DisplayCurrency = "displayCurrency";
    //显示在个人中心页面右上方的语言
    public static final String DisplayLanguageSetting = "displayLanguage";
    //设置页面环境的语言
    public static final String LanguageCode = "languageCode";
    //手动设置语言环境
    public static final String SettingLanguageCode = "settingLanguageCode";
    //ShopeeAdid
    public static final String SP_ImageSearch_Site = "imageSearchSite";
    //ShopeeAdid-列表页
    public static final String SP_ImageSearch_Site_Shopee = "imageSearchSiteShopee";
    //获取个推Token
    public static final String SP_GeTuiDeviceToken = "GeTuiDeviceToken";
    //初始化交互态
    public static final String SP_Version_Interface = "versionInterface"; //初始化交互
    public static final String SP_Version_Interface_Time = "versionTime";
    //PriceDropedRoundDot
    public static final String SP_PriceDroped_RoundDot_Show = "PriceDropedRoundDotShow";

    public static final String SP_Search_History_List_Data = "searchHistoryListData";

    public static final String SP_CURRENT_VERSION = "currentVersion";

    public static final String SP_APP_MUST_UPDATE = "isMustUpdate";

    public static final String SP_USER_INFO = "userInfo";

    public static final String SP_SAME_SORTBY_ORDER = "sameFilterSortByOrder";


    public static final String SP_FIRST_OPEN_GUIDE_VIEW = "firstOpenGuideView";

    public static final String SP_Recent_List_Data = "RecentListData"; //最近浏览数据

    public static final String SP_isManuallySettingCurrency = "isManuallySettingCurrency"; //是不是手动改变了货币

    public static final String SP_isNeedAddToSearchHistoryList = "isNeedAddToSearchHistoryList"; //是否需要加入搜索历史列表

    public static final String SP_isShareFromOtherApps = "isShareFromOtherApps"; //是否通过第三方应用分享

    /**
     * Resolves to "en" when SPKeys initializes and serves as the fallback when no language code is
     * stored.
     */
    public static final String SP_DEFAULT_LANGUAGE_CODE = LanguageEnum.ENGLISH.languageCode; //默认语言


    public static final String SP_Open_Message_Search_Item = "OpenMessageSearch"; //应用推送搜索产品

    public static final String SP_DEFAULT_DISPLAY_LANGUAGE = LanguageEnum.ENGLISH.displayName; //默认语言

    public static final String SP_DEFAULT_CURRENCY = LanguageEnum.ENGLISH.currencyUnit; //默认货币

    public static final String SP_DEFAULT_CURRENCY_SYMBOL = LanguageEnum.ENGLISH.symbol; //默认货币符号

}
