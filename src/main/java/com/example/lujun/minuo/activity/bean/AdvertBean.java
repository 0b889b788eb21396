/*
 * Plain data holder for a response made of a status part (msg, code, success, errorStackTrack) and
 * a list of ResultEntity records, each a flat set of String, int and List<String> fields with
 * matching getters and setters. Nothing is computed or checked: every setter stores its argument
 * as given and every getter returns the stored value or reference, so lists handed in are shared
 * with the caller, not copied. Unset fields keep Java defaults: null for String and List, 0 for
 * int, false for boolean.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

public class AdvertBean {

    /**
     * The four status fields are independent; nothing here keeps code and success consistent with
     * each other.
     */
    private String msg;
    private int code;
    private boolean success;
    private String errorStackTrack;

    /**
     * Null until setResult is called, so getResult can return null as well as an empty list.
     */
    private List<ResultEntity> result;

    /**
     * Stores the caller's list itself; later changes to that list show through getResult.
     */
    public void setResult(List<ResultEntity> result) {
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

    public List<ResultEntity> getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * The boolean getter uses the is-prefix, so a JavaBeans-style reader sees the property as
     * success.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getErrorStackTrack() {
        return errorStackTrack;
    }

    /**
     * Non-static inner class: creating one with new needs an enclosing AdvertBean instance, and
     * each entity keeps a reference to it.
     */
    public class ResultEntity {
        /**
         * All fields but five are Strings, including ones that read like flags or dates such as
         * allowFeed, isStick, createDate and updateDate, so any parsing of them is left to the
         * caller.
         */
        private String shareSummeny;
        private String imgurl;
        private String allowFeed;
        private String isAllowShare;
        private String content;
        private String shareIncome;
        private String bak2;
        private String bak3;
        private String bak1;
        private String delFlag;
        private String title;
        private String id;
        private String createDate;
        private String isAllowPing;
        private String remarks;
        private String status;
        /**
         * numlimit is an int here, so it reads 0 when never set, unlike the String fields, which
         * read null.
         */
        private int numlimit;
        private String label;
        private String commentTimes;
        private String url;
        private String createBy;
        private String isStick;
        /**
         * imgurls is a list kept alongside the single imgurl; each is set and read on its own.
         */
        private List<String> imgurls;
        private String isAllowComment;
        private String type;
        private int shareLimit;
        private String updateBy;
        private String updateDate;
        private String contentLinkUrl;
        private String userIds;
        private int stickLevel;
        private int alreadyShareCount;

        /**
         * shareLimit and alreadyShareCount are separate ints; no check here keeps one below the
         * other, and negative values are accepted.
         */
        public void setShareLimit(int shareLimit) {
            this.shareLimit = shareLimit;
        }

        public void setUpdateDate(String  updateDate) {
            this.updateDate = updateDate;
        }

        public void setShareIncome(String shareIncome) {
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
         * Keeps the passed list itself; clearing it afterwards also empties this entity's imgurls.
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
         * Getters mirror the setters one for one and return the fields unchanged.
         */
        public int getShareLimit() {
            return shareLimit;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getShareIncome() {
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
         * Returns the stored list, not a copy, so a caller adding to it changes this entity.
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

        /**
         * status is kept as text, so any comparison with it is a String comparison.
         */
        public String getStatus() {
            return status;
        }
    }
}
