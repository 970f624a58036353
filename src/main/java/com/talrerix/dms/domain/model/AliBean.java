/*
 * Holds a bound account's nickname and avatar, exposed through getters only.
 */
package com.talrerix.dms.domain.model;

/**
 * 绑定的支付宝账户
 */
public class AliBean {

    private String nickName;
    private String avatar;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
