package com.peldator.aliprice.Utils;

import com.google.gson.Gson;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Config.SPKeys;

import org.apache.commons.lang3.StringUtils;

/**
 * The logged-in user, kept as JSON under "userInfo" (where the Kotlin version keeps its user too); empty when logged
 * out.
 */
public class UserInfoUtil {

    public static UserInfoBean getUserInfo() {
        String json = (String) SPUtils.get(SPKeys.SP_USER_INFO, "");
        return StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfoBean.class);
    }

    public static void storeUserInfoMessage(UserInfoBean userInfo) {
        SPUtils.put(SPKeys.SP_USER_INFO, new Gson().toJson(userInfo));
    }

    public static boolean checekIsLogin() {
        return getUserInfo() != null;
    }

    public static void cleanUserInfoMessage() {
        SPUtils.put(SPKeys.SP_USER_INFO, "");
    }
}
