/*
 * An envelope for a list of share entries. code and message have setters but no getters in this
 * class. data has both, so callers can put in or replace the list and read it back.
 */
package com.talrerix.dms.domain.model;

import java.util.List;

/**
 * 公共分享列表 {code, message, data}
 */
public class ShareListBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public ShareListBean() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条分享. showMethod 0 opens showUrl inside the app.
     */
    public static class DataBean {
        /**
         * Every DataBean field except visitCount has only a getter, so values come from the
         * response as received.
         */
        private String id;
        private String showTitle;
        private String showContent;
        private String showUrl;
        private int showMethod;
        private String shareTitle;
        private String shareDescribe;
        private String shareUrl;
        private String shareImg;
        /**
         * visitCount has a setter, so a row's count can be changed locally, for example from 12 to
         * 13, without reloading the list.
         */
        private int visitCount;
        /**
         * createDate is kept as text, unlike the long timestamps in the flash-sale beans, so it
         * needs parsing before date arithmetic.
         */
        private String createDate;

        public String getId() {
            return id;
        }

        public String getShowTitle() {
            return showTitle;
        }

        public String getShowContent() {
            return showContent;
        }

        public String getShowUrl() {
            return showUrl;
        }

        public int getShowMethod() {
            return showMethod;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDescribe() {
            return shareDescribe;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getShareImg() {
            return shareImg;
        }

        public int getVisitCount() {
            return visitCount;
        }

        public void setVisitCount(int visitCount) {
            this.visitCount = visitCount;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
