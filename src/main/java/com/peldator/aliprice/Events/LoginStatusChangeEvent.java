package com.peldator.aliprice.Events;

import com.peldator.aliprice.Beans.UserInfoBean;

/**
 * Posted when the user logs in (userInfo is the user) or out (userInfo is null).
 */
public class LoginStatusChangeEvent {
    public UserInfoBean userInfo;

    public LoginStatusChangeEvent(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
