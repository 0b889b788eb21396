/*
 * Holds one reply as plain mutable state: a status part made of msg, code, success and
 * errorStackTrack, and a payload ResultEntity that pairs a double total with a list of
 * ContentListEntity records. Nothing here validates, converts or computes. Every setter stores its
 * argument as given and every getter hands back the stored field, so whatever fills the object
 * alone decides what it holds. The classes nest as non-static inner classes: a ContentListEntity
 * can only be made through a ResultEntity, and a ResultEntity only through an IncomeBean. Unset
 * fields keep Java defaults of null, 0, 0.0 or false.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves all five fields at their
 * defaults until the setters run. The setters may be called in any order, because each touches
 * only its own field.
 */
public class IncomeBean {

    /**
     * Null until setResult runs, and getResult does not guard against that, so a chain such as
     * getResult().getSumincome() on a fresh bean throws NullPointerException.
     */
    private ResultEntity result;
    private String msg;
    /**
     * An int that starts at 0, so a bean whose code was never set reads the same as one that was
     * given 0.
     */
    private int code;
    /**
     * Kept apart from code and msg: nothing here derives one from another, so success can be true
     * while code holds any value.
     */
    private boolean success;
    private String errorStackTrack;

    /**
     * Stores the reference, not a copy, so later changes to the passed ResultEntity show through
     * getResult.
     */
    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorStackTrack(String errorStackTrack) {
        this.errorStackTrack = errorStackTrack;
    }

    public ResultEntity getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorStackTrack() {
        return errorStackTrack;
    }

    /**
     * Non-static inner class: each instance keeps a hidden link to the IncomeBean it was made
     * from, and outside code creates one with bean.new ResultEntity().
     */
    public class ResultEntity {

        private List<ContentListEntity> contentList;
        /**
         * Held separately from contentList, and nothing sums the entries' shareIncome into it.
         * With two entries of 1.5 and 2.0 this still reads 0.0 unless setSumincome is called with
         * 3.5.
         */
        private double sumincome;

        public void setSumincome(double sumincome) {
            this.sumincome = sumincome;
        }

        /**
         * The list is stored as passed, so adding to it afterwards, or through getContentList,
         * changes what this result holds.
         */
        public void setContentList(List<ContentListEntity> contentList) {
            this.contentList = contentList;
        }

        public double getSumincome() {
            return sumincome;
        }

        /**
         * Returns null if setContentList was never called, so a loop over the result needs a null
         * check first.
         */
        public List<ContentListEntity> getContentList() {
            return contentList;
        }

        /**
         * Also a non-static inner class, nested one level deeper, so creating one takes a
         * ResultEntity instance, e.g. result.new ContentListEntity().
         */
        public class ContentListEntity {

            private String allowFeed;
            /**
             * A count held as an int, while the similar commentTimes is a String, so the two need
             * different handling when read.
             */
            private int alreadyShareCount;
            private String bak1;
            private String bak2;
            private String bak3;
            private String commentTimes;
            private String content;
            private String contentLinkUrl;
            private String createBy;
            private String createDate;
            private String delFlag;
            private String id;
            private String imgurl;
            /**
             * A list that sits beside the single imgurl string; nothing keeps the two in step.
             */
            private List<String> imgurls;
            /**
             * isAllowComment, isAllowPing, isAllowShare and isStick are Strings rather than
             * booleans, and no allowed values are checked, so any text or null is stored.
             */
            private String isAllowComment;
            private String isAllowPing;
            private String isAllowShare;
            private String isStick;
            private String label;
            private int numlimit;
            private String remarks;
            private double shareIncome;
            /**
             * shareLimit and alreadyShareCount are independent ints with no check tying them, so a
             * limit of 3 with a count of 5 is stored as is.
             */
            private int shareLimit;
            private String shareSummeny;
            private String status;
            /**
             * An int kept apart from the String isStick, with no rule linking the two.
             */
            private int stickLevel;
            private String title;
            private String type;
            private String updateBy;
            private String updateDate;
            private String url;
            private String userIds;

            public void setShareLimit(int shareLimit) {
                this.shareLimit = shareLimit;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public void setShareIncome(double shareIncome) {
                this.shareIncome = shareIncome;
            }

            public void setBak2(String bak2) {
                this.bak2 = bak2;
            }

            public void setBak3(String bak3) {
                this.bak3 = bak3;
            }

            public void setBak1(String bak1) {
                this.bak1 = bak1;
            }

            public void setDelFlag(String delFlag) {
                this.delFlag = delFlag;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setStickLevel(int stickLevel) {
                this.stickLevel = stickLevel;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            public void setUpdateBy(String updateBy) {
                this.updateBy = updateBy;
            }

            public void setShareSummeny(String shareSummeny) {
                this.shareSummeny = shareSummeny;
            }

            public void setUserIds(String userIds) {
                this.userIds = userIds;
            }

            public void setAlreadyShareCount(int alreadyShareCount) {
                this.alreadyShareCount = alreadyShareCount;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public void setAllowFeed(String allowFeed) {
                this.allowFeed = allowFeed;
            }

            public void setIsAllowShare(String isAllowShare) {
                this.isAllowShare = isAllowShare;
            }

            public void setContentLinkUrl(String contentLinkUrl) {
                this.contentLinkUrl = contentLinkUrl;
            }

            public void setNumlimit(int numlimit) {
                this.numlimit = numlimit;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setCommentTimes(String commentTimes) {
                this.commentTimes = commentTimes;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setCreateBy(String createBy) {
                this.createBy = createBy;
            }

            public void setIsStick(String isStick) {
                this.isStick = isStick;
            }

            /**
             * Stores the list reference itself, which getImgurls later returns unchanged.
             */
            public void setImgurls(List<String> imgurls) {
                this.imgurls = imgurls;
            }

            public void setIsAllowPing(String isAllowPing) {
                this.isAllowPing = isAllowPing;
            }

            public void setIsAllowComment(String isAllowComment) {
                this.isAllowComment = isAllowComment;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            /**
             * The getters below are plain reads with no defaults of their own: unset String fields
             * come back null, ints 0 and shareIncome 0.0.
             */
            public int getShareLimit() {
                return shareLimit;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public double getShareIncome() {
                return shareIncome;
            }

            public String getBak2() {
                return bak2;
            }

            public String getBak3() {
                return bak3;
            }

            public String getBak1() {
                return bak1;
            }

            public String getDelFlag() {
                return delFlag;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public int getStickLevel() {
                return stickLevel;
            }

            public String getContent() {
                return content;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getUpdateBy() {
                return updateBy;
            }

            public String getShareSummeny() {
                return shareSummeny;
            }

            public String getUserIds() {
                return userIds;
            }

            public int getAlreadyShareCount() {
                return alreadyShareCount;
            }

            public String getId() {
                return id;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getAllowFeed() {
                return allowFeed;
            }

            public String getIsAllowShare() {
                return isAllowShare;
            }

            public String getContentLinkUrl() {
                return contentLinkUrl;
            }

            public int getNumlimit() {
                return numlimit;
            }

            public String getLabel() {
                return label;
            }

            public String getCommentTimes() {
                return commentTimes;
            }

            public String getUrl() {
                return url;
            }

            public String getCreateBy() {
                return createBy;
            }

            public String getIsStick() {
                return isStick;
            }

            /**
             * Returns the same list object that was set, or null.
             */
            public List<String> getImgurls() {
                return imgurls;
            }

            public String getIsAllowPing() {
                return isAllowPing;
            }

            public String getIsAllowComment() {
                return isAllowComment;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
