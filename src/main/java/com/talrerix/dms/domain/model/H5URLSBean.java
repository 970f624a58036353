/*
 * Serializable holder of six string fields, one per entry named in the trailing comments, with no
 * logic of its own.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;

public class H5URLSBean implements Serializable {
    public String earning;             //赚钱金
    public String myGroupPurchase;     //我的拼团
    public String userProfile;         //会员记录
    public String myScore;             //我的积分
    public String myStore;              //我的仓库
    public String shareContent;         //分享内容
}
