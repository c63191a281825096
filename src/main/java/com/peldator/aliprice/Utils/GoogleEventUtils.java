/*
 * Sends Firebase Analytics events for user actions, looked up either by a numeric-string tag or by
 * a category number. getAllGoogleEventData builds a flat list of beans from three parallel tables
 * (category names, event names, tags). It builds a new list on every call and caches nothing. The
 * two tag-based methods scan that list for the first bean whose tag matches, ignoring case. They
 * log that bean's event with its category, content type "text" and an item name. The
 * category-number method skips the tables and indexes its own list of category names; every method
 * fetches the analytics instance from the context it is given.
 */
package com.peldator.aliprice.Utils;

import android.content.Context;
import android.os.Bundle;

import com.peldator.aliprice.Beans.GoogleEventBean;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class GoogleEventUtils {

    /**
     * Logs the event for eventTag with itemName as the item name, after reshaping the name. Spaces
     * and hyphens become underscores, a name not starting with a letter gets the "T_" prefix, and
     * subString cuts the result to itemNameCount characters. Example with itemNameCount 10: "3 in
     * 1 cable" becomes "3_in_1_cable", then "T_3_in_1_cable", then "T_3_in_1_c". If no tag
     * matches, nothing is logged.
     */
    public static void addGoogleEventWithTagAndItemName(String eventTag, String itemName, int itemNameCount, Context mContext) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        ArrayList<GoogleEventBean> googleEventBeans = getAllGoogleEventData();
        // isNotEmpty is false for both null and "", so charAt(0) below always has a character; a
        // null or empty name skips the reshaping and is put in the bundle as it is.
        if (StringUtils.isNotEmpty(itemName)) {
            itemName = itemName.replaceAll(" ", "_");
            itemName = itemName.replaceAll("-", "_");
            // Digits, symbols and the underscore left by a leading space or hyphen all trigger the
            // prefix, e.g. " x" becomes "_x" and then "T__x".
            if (!Character.isAlphabetic(itemName.charAt(0))) {
                itemName = "T_" + itemName;
            }
            // The "T_" prefix counts toward the limit. A negative itemNameCount trims that many
            // characters from the end, and 0 yields an empty name.
            itemName = subString(itemName, 0, itemNameCount);
        }

        for (GoogleEventBean bean : googleEventBeans) {
            if (StringUtils.equalsIgnoreCase(bean.eventTag, eventTag)) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, bean.eventCategory);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
                firebaseAnalytics.logEvent(bean.event, params);
                // Only the first matching bean is logged, so a tag listed more than once fires
                // only its earliest entry in table order.
                break;
            }
        }
    }

    /**
     * Logs event directly under a category picked by number: 1001 maps to "Home page", 1002 to
     * "Search history", and so on to 1018 for "Register". The item name is always "android".
     */
    public static void addGoogleEventWithCategoryTagAndContent(int eventCategoryTag, String event, Context mContext) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        String[] eventCategoryContents = {
                "Home page",
                "Search history",
                "Search",
                "Favorite",
                "Detail",
                "Price history",
                "Same product",
                "Review",
                "Search by image",
                "Member",
                "Setting",
                "Delete account",
                "Change email",
                "Change password",
                "Support",
                "Update",
                "Login",
                "Register",
        };
        // The list holds the same 18 names in the same order as categories in
        // getAllGoogleEventData. A number outside 1001 to 1018 gives an index outside the array
        // and throws ArrayIndexOutOfBoundsException.
        String eventCategoryContent = eventCategoryContents[eventCategoryTag - 1001];
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, eventCategoryContent);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "android");
        firebaseAnalytics.logEvent(event, params);
    }

    /**
     * Same tag lookup as addGoogleEventWithTagAndItemName, but with the fixed item name "android",
     * so no name reshaping runs.
     */
    public static void addGoogleEventWithTag(String eventTag, Context mContext) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        ArrayList<GoogleEventBean> googleEventBeans = getAllGoogleEventData();
        for (GoogleEventBean bean : googleEventBeans) {
            if (StringUtils.equalsIgnoreCase(bean.eventTag, eventTag)) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, bean.eventCategory);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "android");
                firebaseAnalytics.logEvent(bean.event, params);
                break;
            }
        }
    }

    /**
     * Flattens the tables into one bean per event, keeping table order. Row i of event_arrays and
     * row i of eventTag_arrays both belong to categories[i], and position j in those rows pairs an
     * event name with its tag. Table order matters because the lookups stop at the first match.
     */
    public static ArrayList<GoogleEventBean> getAllGoogleEventData() {
        ArrayList<GoogleEventBean> googleEventBeans = new ArrayList<>();
        //1 对应 categories
        String[] categories = {"Home page", "Search history", "Search", "Favorite", "Detail", "Price history", "Same product", "Review", "Search by image", "Member", "Setting", "Delete account", "Change email", "Change password", "Support", "Update", "Login", "Register"};
        //2 对应 events. Firebase takes only names of at most 40 letters, digits and underscores that
        // begin with a letter, so a name that would begin with a digit has the "T_" prefix as item
        // names do.
        String[][] event_arrays = {
                {"top_bars_side_app_list_open", "top_bars_side_app_list_close", "Side_App_name", "top_bars_search_input", "paste_link_modal_no", "paste_link_modal_yes", "top_bars_camera", "top_bars_camera_picture_selected", "top_bars_person", "Tab_bars_search", "Tab_bars_favorite"},
                {"search_history_clear_history", "search_history_history_item", "search_history_paste_link", "search_history_search_icon"},
                {"switch_tab_recently", "switch_tab_shopping", "search_item_item_name", "search_item_refresh", "shopping_App_name"},
                {"favorite_latest", "favorite_price_drop", "favorite_price_rise", "favorite_refresh", "favorite_pull_down_refresh", "favorite_load_page_number", "favorite_item_delete", "favorite_item_delete_yes", "favorite_item_delete_no", "favorite_item_click"},
                {"detail_switch_tab_price_history", "detail_switch_tab_same_product", "detail_switch_tab_analysis", "detail_switch_tab_reviews", "detail_share", "detail_share_name", "detail_add_favorite", "detail_cancel_favorite", "detail_cancel_favorite_tips_yes", "detail_cancel_favorite_tips_no", "detail_buy_now"},
                {"price_history_switch_tab_3_month", "price_history_switch_tab_6_month", "price_history_tap", "price_history_full_screen", "price_history_full_screen_close", "price_history_price_drop_alert", "price_history_price_drop_edit_email", "price_history_price_drop_close", "price_history_price_drop_submit"},
                {"detail_same_search_by_image", "detail_same_product_switch_site_name", "detail_same_product_filter_open", "detail_same_product_filter_close", "detail_same_product_sort_by_expand", "detail_same_product_sort_by_close", "detail_same_product_sort_by_type", "detail_same_product_website_open", "detail_same_product_website_close", "detail_same_product_website_name", "detail_same_product_cancel", "detail_same_product_submit", "detail_same_product_pull_down_refresh", "detail_same_product_load_page_number", "detail_same_product_item_click"},
                {"detail_review_switch_tab_iTao", "detail_review_switch_tab_photo", "detail_review_iTao_item", "detail_review_photo_pull_down_refresh", "detail_review_photo_load_page_number", "detail_review_photo_slide_open", "detail_review_photo_slide_change", "detail_review_photo_slide_close"},
                {"search_by_image_website", "search_by_image_pull_down_refresh", "search_by_image_load_page_number", "search_by_image_up_to_top", "search_by_image_shopee_category", "search_by_image_shopee_cancel", "search_by_image_shopee_confirm", "search_by_image_1688_lite_sales", "search_by_image_1688_lite_sales_sort", "search_by_image_1688_lite_sales_cancel", "search_by_image_1688_lite_sales_sure", "search_by_image_1688_lite_price", "search_by_image_1688_lite_price_sort", "search_by_image_1688_lite_price_start", "search_by_image_1688_lite_price_end", "search_by_image_1688_lite_price_cancel", "search_by_image_1688_lite_price_sure", "search_by_image_1688_lite_default", "search_by_image_item_click", "search_by_image_categories_open", "search_by_image_categories_close", "search_by_image_categories_name", "search_by_image_categories_cancel", "search_by_image_categories_ok", "T_1688_lite_totalEpScoreLv1", "T_1688_lite_totalEpScoreLv2", "T_1688_lite_totalEpScoreLv3", "T_1688_lite_totalEpScoreLv4", "T_1688_lite_getRate24HLv1", "T_1688_lite_getRate24HLv2", "T_1688_lite_getRate24HLv3", "T_1688_lite_getRate48HLv1", "T_1688_lite_getRate48HLv2", "T_1688_lite_getRate48HLv3", "T_1688_lite_certifiedFactory_selected", "T_1688_lite_certifiedFactory_cancel", "T_1688_lite_shipInToday_selected", "T_1688_lite_shipInToday_cancel", "T_1688_lite_shipIn24Hours_selected", "T_1688_lite_shipIn24Hours_cancel", "T_1688_lite_shipIn48Hours_selected", "T_1688_lite_shipIn48Hours_cancel", "T_1688_lite_noReason7DReturn_selected", "T_1688_lite_noReason7DReturn_cancel", "T_1688_lite_isOnePsale_selected", "T_1688_lite_isOnePsale_cancel", "T_1688_lite_isOnePsaleFreePost_selected", "T_1688_lite_isOnePsaleFreePost_cancel"},
                {"member_setting", "member_avatar", "member_language", "member_language_change_name", "member_currency", "member_currency_search_name", "member_currency_search_Item", "member_currency_hot", "member_currency_item_selected", "member_notification", "member_system_notification", "member_email_notification_status", "member_email_notification_change", "member_tutorial", "member_support", "member_about_us", "member_share_app", "member_clear_cache", "member_version_log", "member_logout", "member_logout_modal_cancel", "member_logout_modal_yes"},
                {"setting_upload_avatar", "setting_change_email", "setting_change_user_name", "setting_change_user_name_submit", "setting_change_country", "setting_change_country_search_country", "setting_change_country_name", "setting_change_gender", "setting_change_gender_cancel", "setting_change_gender_ok", "setting_change_password", "setting_delete_account"},
                {"setting_delete_account", "setting_delete_account_cancel", "setting_delete_account_submit", "delete_account_success_back_home"},
                {"change_email_get_verification_code", "change_email_submit", "change_email_success_go_back"},
                {"change_password_get_verification_code", "change_password_next_step", "change_password_new_password_submit", "change_password_success_go_back"},
                {"member_support_input_feedback", "member_support_upload_image", "member_support_delete_image", "member_support_input_email", "member_support_submit", "member_support_success_go_back"},
                {"update_modal_yes", "update_modal_no", "update_modal_check", "member_version_log_expand", "member_version_log_collapse", "member_version_log_check_update"},
                {"login_by_VK_FB_Twitter_Apple", "login_login_button", "login_register_button", "login_change_password"},
                {"register_agreement_checkbox", "register_service", "register_privacy_pollicy", "register_register_button", "register_login_button"},
        };
        //3 对应 eventTags
        String[][] eventTag_arrays = {
                {"10001", "10002", "10003", "10004", "10005", "10006", "10007", "10159", "10008", "10009", "10010"},
                {"10011", "10012", "10013", "10014"},
                {"10015", "10016", "10017", "10160", "10018"},
                {"10019", "10020", "10021", "10022", "10023", "10024", "10025", "10026", "10027", "10028"},
                {"10029", "10030", "10031", "10032", "10033", "10034", "10035", "10036", "10162", "10163", "10037"},
                {"10038", "10039", "10040", "10041", "10042", "10043", "10044", "10045", "10046"},
                {"10047", "10048", "10049", "10050", "10051", "10052", "10053", "10054", "10055", "10056", "10057", "10058", "10059", "10060", "10061"},
                {"10062", "10063", "10064", "10065", "10066", "10067", "10068", "10069"},
                {"10070", "10071", "10072", "10073", "10074", "10075", "10076", "10077", "10078", "10079", "10080", "10081", "10082", "10083", "10084", "10085", "10086", "10087", "10088", "10089", "10090", "10091", "10092", "10093", "10164", "10165", "10166", "10167", "10168", "10169", "10170", "10171", "10172", "10173", "10174", "10175", "10176", "10177", "10178", "10179", "10180", "10181", "10182", "10183", "10184", "10185", "10186", "10187"},
                {"10094", "10095", "10096", "10097", "10098", "10099", "10161", "10100", "10101", "10102", "10103", "10104", "10105", "10106", "10107", "10108", "10109", "10110", "10111", "10112", "10113", "10114"},
                {"10115", "10116", "10117", "10118", "10119", "10120", "10121", "10122", "10123", "10124", "10125", "10126"},
                {"10127", "10128", "10129", "10130"},
                {"10131", "10132", "10133"},
                {"10134", "10135", "10136", "10137"},
                {"10138", "10139", "10140", "10141", "10142", "10143"},
                {"10144", "10145", "10146", "10147", "10148", "10149"},
                {"10150", "10151", "10152", "10153"},
                {"10154", "10155", "10156", "10157", "10158"},
        };
        //4 生成 googleEventBeans
        for (int i = 0; i < categories.length; i++) {
            String category = categories[i];
            String[] event = event_arrays[i];
            String[] eventTag = eventTag_arrays[i];
            // The inner loop runs over the event row. A tag row shorter than its event row makes
            // eventTag[j] throw, and extra tags are ignored. Each outer array needs at least
            // categories.length rows.
            for (int j = 0; j < event.length; j++) {
                String event_item = event[j];
                String eventTag_item = eventTag[j];
                GoogleEventBean bean = new GoogleEventBean(category, event_item, eventTag_item);
                googleEventBeans.add(bean);
            }
        }
        return googleEventBeans;
    }

    // A negative end counts from the end of the string; an end past the length is clamped.
    private static String subString(String string, int start, int end) {
        // A null input passes through, so the caller's null item name stays null.
        if (string == null) {
            return null;
        }
        if (end < 0) {
            end += string.length();
        }
        if (end > string.length()) {
            end = string.length();
        }
        // After the length is added, end is still negative when it was below minus the length. For
        // example, "abc" with end -5 gives -2, and the result is empty.
        if (end < 0) {
            return "";
        }
        // A start beyond end is not adjusted and makes substring throw; the caller here always
        // passes 0.
        if (start < 0) {
            start = 0;
        }
        return string.substring(start, end);
    }

}
