/*
 * Serializable holder of plain string fields named for the background colours, types and pictures
 * of several screen areas, with no behaviour of its own.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;

public class AppBackgroundBean implements Serializable {

    public String appMsgBackgroundColor;
    public String appNavigationBackgroundType;
    public String appNavigationBackgroundColor;
    public String appAdvertiseBackgroundColor;
    public String appSelectForYouBackgroundColor;
    public String appRecommendedForYouBackgroundColor;
    public String appMsgBackgroundType;
    public String appNavigationBackgroundPic;
    public String appMsgBackgroundPic;
    public String appNewMsgBackgroundColor;
}
