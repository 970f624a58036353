/*
 * A read-only balance summary. The amounts are Strings, so any arithmetic on them needs parsing
 * first. hasPayPwd reports whether a payment password exists.
 */
package com.talrerix.dms.domain.model;

/**
 * 我的余额: amounts in yuan as the server formats them ("568.80").
 */
public class Money {

    private String balance;
    private String withdrawing;
    private String totalIncome;
    private boolean hasPayPwd;

    public String getBalance() {
        return balance;
    }

    public String getWithdrawing() {
        return withdrawing;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public boolean isHasPayPwd() {
        return hasPayPwd;
    }
}
