/*
 * Models a payment request: a pay URL plus a JSON request block. The block's reqData carries the
 * order, merchant, user and callback fields, alongside charset, sign, signType and version
 * strings. All three levels are Serializable, so the whole tree can be passed as one
 * Java-serialized object. Nothing here builds, signs or checks the request; it only stores what a
 * parser or caller sets. Every value, amounts and coordinates included, is kept as text.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;

public class YWTBean implements Serializable {

    /**
     * Not included in toString, so log output from YWTBean shows only the request block.
     */
    private String payUrl;
    /**
     * Its type must itself be Serializable, as it is here. Otherwise, writing a YWTBean with a
     * non-null jsonRequestData through ObjectOutputStream would throw NotSerializableException.
     */
    private JsonRequestDataBean jsonRequestData;

    /**
     * Concatenation calls jsonRequestData.toString(), so the output nests the text of
     * JsonRequestDataBean and ReqDataBean. A null block prints as jsonRequestData=null.
     */
    @Override
    public String toString() {
        return "YWTBean{" +
                "jsonRequestData=" + jsonRequestData +
                '}';
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public JsonRequestDataBean getJsonRequestData() {
        return jsonRequestData;
    }

    public void setJsonRequestData(JsonRequestDataBean jsonRequestData) {
        this.jsonRequestData = jsonRequestData;
    }

    /**
     * Static nested, so it holds no reference to an enclosing YWTBean and can be created and
     * serialized on its own.
     */
    public static class JsonRequestDataBean implements Serializable {

        /**
         * Held apart from sign; setting either one does not touch the other.
         */
        private ReqDataBean reqData;
        /**
         * charset, signType and version are opaque strings that this class never interprets.
         */
        private String charset;
        private String sign;
        private String signType;
        private String version;

        public ReqDataBean getReqData() {
            return reqData;
        }

        /**
         * Replaces the whole payload object. The instance passed in is stored by reference, so
         * later changes to it show through this bean.
         */
        public void setReqData(ReqDataBean reqData) {
            this.reqData = reqData;
        }

        public String getCharset() {
            return charset;
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Prints reqData through its own toString and quotes the four strings. A null reqData
         * prints as reqData=null, without quotes.
         */
        @Override
        public String toString() {
            return "JsonRequestDataBean{" +
                    "reqData=" + reqData +
                    ", charset='" + charset + '\'' +
                    ", sign='" + sign + '\'' +
                    ", signType='" + signType + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }

        /**
         * Innermost payload with 23 String fields. They cover timing, amount, order and merchant
         * numbers, user and device details, and notification and return URLs. Being static and
         * Serializable lets it travel inside JsonRequestDataBean. Each setter stores its argument
         * as is, null included.
         */
        public static class ReqDataBean implements Serializable {

            /**
             * dateTime and date are two separate strings, and nothing here keeps them consistent
             * or fixes their format.
             */
            private String dateTime;
            private String date;
            private String extendInfoEncrypType;
            /**
             * Amount is kept as text, so its decimal format is whatever the producer writes.
             * Arithmetic needs parsing first, for example new BigDecimal(amount).
             */
            private String amount;
            private String riskLevel;
            private String payNoticePara;
            private String orderNo;
            private String mobile;
            private String cardType;
            private String merchantSerialNo;
            private String agrNo;
            /**
             * lon and lat are strings, not doubles, so an empty value stays empty instead of
             * turning into 0.0.
             */
            private String lon;
            /**
             * extendInfo travels with extendInfoEncrypType. This class neither encrypts nor
             * decrypts it; it only stores the string.
             */
            private String extendInfo;
            private String userID;
            /**
             * Each notice URL and its para field are stored independently, so setting one does not
             * set the other.
             */
            private String signNoticePara;
            private String signNoticeUrl;
            private String clientIP;
            private String payNoticeUrl;
            /**
             * Stored as text; no code here parses or enforces it.
             */
            private String expireTimeSpan;
            private String returnUrl;
            private String lat;
            private String branchNo;
            private String merchantNo;

            /**
             * Accessors are plain field reads and writes with no checks. Callers get back exactly
             * what was set, or null if nothing was.
             */
            public String getDateTime() {
                return dateTime;
            }

            public void setDateTime(String dateTime) {
                this.dateTime = dateTime;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getExtendInfoEncrypType() {
                return extendInfoEncrypType;
            }

            public void setExtendInfoEncrypType(String extendInfoEncrypType) {
                this.extendInfoEncrypType = extendInfoEncrypType;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getRiskLevel() {
                return riskLevel;
            }

            public void setRiskLevel(String riskLevel) {
                this.riskLevel = riskLevel;
            }

            public String getPayNoticePara() {
                return payNoticePara;
            }

            public void setPayNoticePara(String payNoticePara) {
                this.payNoticePara = payNoticePara;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getCardType() {
                return cardType;
            }

            public void setCardType(String cardType) {
                this.cardType = cardType;
            }

            public String getMerchantSerialNo() {
                return merchantSerialNo;
            }

            public void setMerchantSerialNo(String merchantSerialNo) {
                this.merchantSerialNo = merchantSerialNo;
            }

            public String getAgrNo() {
                return agrNo;
            }

            public void setAgrNo(String agrNo) {
                this.agrNo = agrNo;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

            public String getExtendInfo() {
                return extendInfo;
            }

            public void setExtendInfo(String extendInfo) {
                this.extendInfo = extendInfo;
            }

            public String getUserID() {
                return userID;
            }

            public void setUserID(String userID) {
                this.userID = userID;
            }

            public String getSignNoticePara() {
                return signNoticePara;
            }

            public void setSignNoticePara(String signNoticePara) {
                this.signNoticePara = signNoticePara;
            }

            public String getSignNoticeUrl() {
                return signNoticeUrl;
            }

            public void setSignNoticeUrl(String signNoticeUrl) {
                this.signNoticeUrl = signNoticeUrl;
            }

            public String getClientIP() {
                return clientIP;
            }

            public void setClientIP(String clientIP) {
                this.clientIP = clientIP;
            }

            public String getPayNoticeUrl() {
                return payNoticeUrl;
            }

            public void setPayNoticeUrl(String payNoticeUrl) {
                this.payNoticeUrl = payNoticeUrl;
            }

            public String getExpireTimeSpan() {
                return expireTimeSpan;
            }

            public void setExpireTimeSpan(String expireTimeSpan) {
                this.expireTimeSpan = expireTimeSpan;
            }

            public String getReturnUrl() {
                return returnUrl;
            }

            public void setReturnUrl(String returnUrl) {
                this.returnUrl = returnUrl;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getBranchNo() {
                return branchNo;
            }

            public void setBranchNo(String branchNo) {
                this.branchNo = branchNo;
            }

            public String getMerchantNo() {
                return merchantNo;
            }

            public void setMerchantNo(String merchantNo) {
                this.merchantNo = merchantNo;
            }

            /**
             * Lists all 23 fields in declaration order, each single-quoted, so a null shows as
             * 'null'. YWTBean.toString reaches this method through JsonRequestDataBean, so
             * printing the outer bean prints all of these values.
             */
            @Override
            public String toString() {
                return "ReqDataBean{" +
                        "dateTime='" + dateTime + '\'' +
                        ", date='" + date + '\'' +
                        ", extendInfoEncrypType='" + extendInfoEncrypType + '\'' +
                        ", amount='" + amount + '\'' +
                        ", riskLevel='" + riskLevel + '\'' +
                        ", payNoticePara='" + payNoticePara + '\'' +
                        ", orderNo='" + orderNo + '\'' +
                        ", mobile='" + mobile + '\'' +
                        ", cardType='" + cardType + '\'' +
                        ", merchantSerialNo='" + merchantSerialNo + '\'' +
                        ", agrNo='" + agrNo + '\'' +
                        ", lon='" + lon + '\'' +
                        ", extendInfo='" + extendInfo + '\'' +
                        ", userID='" + userID + '\'' +
                        ", signNoticePara='" + signNoticePara + '\'' +
                        ", signNoticeUrl='" + signNoticeUrl + '\'' +
                        ", clientIP='" + clientIP + '\'' +
                        ", payNoticeUrl='" + payNoticeUrl + '\'' +
                        ", expireTimeSpan='" + expireTimeSpan + '\'' +
                        ", returnUrl='" + returnUrl + '\'' +
                        ", lat='" + lat + '\'' +
                        ", branchNo='" + branchNo + '\'' +
                        ", merchantNo='" + merchantNo + '\'' +
                        '}';
            }
        }
    }
}
