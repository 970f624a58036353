/*
 * Holds withdrawal settings for Alipay and bank accounts as a Serializable value with plain
 * getters and setters. It covers binding and availability flags, a nickname and avatar, tip and
 * error texts, and a maximum amount. No accessor validates or converts anything, so each value
 * stays exactly as the producer set it.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;

public class WithBean implements Serializable {

    /**
     * alipayBind : true
     * alipayNickName :
     * alipayAvailable : true
     * alipayAvatar :
     * bankTip :
     * alipayTip : 1.支持到账1到3个工作日
     * alipayErrTip : 1.请确认支付宝认证姓名和提现实名一致
     * bankErrTip : 2.如遇到账异常，请联系管理员
     * alipayMaxAmount : 20000.00
     * bankAvailable : false
     */

    private boolean alipayBind;
    private String alipayNickName;
    private boolean alipayAvailable;
    private String alipayAvatar;
    private String bankTip;
    private String alipayTip;
    private String alipayErrTip;
    private String bankErrTip;
    /**
     * Kept as a decimal string, not a number. Code that compares a requested amount against it has
     * to parse it first, and parsing throws on a null or empty value.
     */
    private String alipayMaxAmount;
    /**
     * The three boolean flags are false on a new instance until a setter or deserializer sets
     * them.
     */
    private boolean bankAvailable;

    /**
     * Boolean properties use the is-prefix accessor form of the JavaBeans convention, which
     * bean-introspecting tools expect.
     */
    public boolean isAlipayBind() {
        return alipayBind;
    }

    public void setAlipayBind(boolean alipayBind) {
        this.alipayBind = alipayBind;
    }

    public String getAlipayNickName() {
        return alipayNickName;
    }

    public void setAlipayNickName(String alipayNickName) {
        this.alipayNickName = alipayNickName;
    }

    public boolean isAlipayAvailable() {
        return alipayAvailable;
    }

    public void setAlipayAvailable(boolean alipayAvailable) {
        this.alipayAvailable = alipayAvailable;
    }

    public String getAlipayAvatar() {
        return alipayAvatar;
    }

    public void setAlipayAvatar(String alipayAvatar) {
        this.alipayAvatar = alipayAvatar;
    }

    public String getBankTip() {
        return bankTip;
    }

    public void setBankTip(String bankTip) {
        this.bankTip = bankTip;
    }

    public String getAlipayTip() {
        return alipayTip;
    }

    public void setAlipayTip(String alipayTip) {
        this.alipayTip = alipayTip;
    }

    public String getAlipayErrTip() {
        return alipayErrTip;
    }

    public void setAlipayErrTip(String alipayErrTip) {
        this.alipayErrTip = alipayErrTip;
    }

    public String getBankErrTip() {
        return bankErrTip;
    }

    public void setBankErrTip(String bankErrTip) {
        this.bankErrTip = bankErrTip;
    }

    public String getAlipayMaxAmount() {
        return alipayMaxAmount;
    }

    public void setAlipayMaxAmount(String alipayMaxAmount) {
        this.alipayMaxAmount = alipayMaxAmount;
    }

    public boolean isBankAvailable() {
        return bankAvailable;
    }

    public void setBankAvailable(boolean bankAvailable) {
        this.bankAvailable = bankAvailable;
    }

    /**
     * Quotes every String field, so a null prints as alipayNickName='null' and an empty one as
     * alipayNickName=''. The booleans print bare, as true or false.
     */
    @Override
    public String toString() {
        return "WithBean{" +
                "alipayBind=" + alipayBind +
                ", alipayNickName='" + alipayNickName + '\'' +
                ", alipayAvailable=" + alipayAvailable +
                ", alipayAvatar='" + alipayAvatar + '\'' +
                ", bankTip='" + bankTip + '\'' +
                ", alipayTip='" + alipayTip + '\'' +
                ", alipayErrTip='" + alipayErrTip + '\'' +
                ", bankErrTip='" + bankErrTip + '\'' +
                ", alipayMaxAmount='" + alipayMaxAmount + '\'' +
                ", bankAvailable=" + bankAvailable +
                '}';
    }
}
