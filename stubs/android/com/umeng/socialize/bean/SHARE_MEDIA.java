package com.umeng.socialize.bean;

/**
 * Stand-in for the UMeng share SDK's platforms (those the app names).
 */
public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
