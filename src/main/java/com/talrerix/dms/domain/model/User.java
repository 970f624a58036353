/*
 * Holds a signed-in user's session credentials and profile as a mutable bean. The identity,
 * contact, wallet and ID-card fields are private with getter and setter pairs. The six
 * level-related fields, from level to tips, are public and read or written directly on the object.
 */
package com.talrerix.dms.domain.model;

import java.util.List;

/**
 * 登录用户. The login answer fills the session fields (token, loginToken, privateKey and the IM
 * account imuser/impwd); myInfo fills the profile, where level is "0" 普通会员 to "3" 代理 and
 * expireTime is when the level ends. Every field has a setter because fastjson binds through them.
 */
public class User {
    private String ids;
    private String nick;
    private String photo;
    private String cellphone;
    private String token;
    /**
     * UserService.autoLogin posts this value as its loginToken form field, so it must be kept
     * after login for automatic sign-in to work.
     */
    private String loginToken;
    private String privateKey;
    private String impwd;
    private String imuser;
    private String invitecode;
    /**
     * balance is text, not a number, so it must be parsed before any arithmetic or comparison.
     */
    private String balance;
    private String email;
    private String myqrcode;
    private String lastlogindate;
    private String idcard;
    private String idcardimg;
    private String idcardstatus;
    private String wx_account;
    /**
     * These level fields have no getter or setter and are used directly. level is a string, so
     * compare it as text, for example "3".equals(level), not as a number.
     */
    public String level;
    public String levelName;
    public String levelDiscount;
    /**
     * expireTime is also text, so any date comparison needs it parsed first.
     */
    public String expireTime;
    public String growthValue;
    /**
     * tips stays null until something assigns it, so check for null before iterating.
     */
    public List<String> tips;

    public User() {
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getImpwd() {
        return impwd;
    }

    public void setImpwd(String impwd) {
        this.impwd = impwd;
    }

    public String getImuser() {
        return imuser;
    }

    public void setImuser(String imuser) {
        this.imuser = imuser;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMyqrcode() {
        return myqrcode;
    }

    public void setMyqrcode(String myqrcode) {
        this.myqrcode = myqrcode;
    }

    public String getLastlogindate() {
        return lastlogindate;
    }

    public void setLastlogindate(String lastlogindate) {
        this.lastlogindate = lastlogindate;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getIdcardimg() {
        return idcardimg;
    }

    public void setIdcardimg(String idcardimg) {
        this.idcardimg = idcardimg;
    }

    public String getIdcardstatus() {
        return idcardstatus;
    }

    public void setIdcardstatus(String idcardstatus) {
        this.idcardstatus = idcardstatus;
    }

    public String getWx_account() {
        return wx_account;
    }

    public void setWx_account(String wx_account) {
        this.wx_account = wx_account;
    }
}
