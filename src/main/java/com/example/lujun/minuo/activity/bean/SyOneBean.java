/*
 * Holds a response carrying a list of ProclassListEntity records inside the
 * msg/code/success/errorStackTrack envelope. Data moves only through setters and getters that
 * store and return values as given, with no validation. Unset object fields are null, code is 0
 * and success is false.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

public class SyOneBean {

    /**
     * Null until setResult runs, so getResult().getProclassList() needs a null check first.
     */
    private ResultEntity result;
    private String msg;
    private int code;
    private boolean success;
    private String errorStackTrack;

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
     * Non-static inner class, created as outer.new ResultEntity(); it holds only the list
     * reference.
     */
    public class ResultEntity {
        private List<ProclassListEntity> proclassList;

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * the getter. Null is accepted.
         */
        public void setProclassList(List<ProclassListEntity> proclassList) { this.proclassList = proclassList; }

        public List<ProclassListEntity> getProclassList() { return proclassList; }

        /**
         * Also non-static inside ResultEntity, so an instance needs an enclosing ResultEntity.
         */
        public class ProclassListEntity {
            private String updateDate;
            /**
             * The only numeric field here. It is 0 when never set, indistinguishable from an
             * explicit 0.
             */
            private int level;
            private String proClassCode;
            private String bak2;
            private String bak3;
            private String bak1;
            private String delFlag;
            private String createBy;
            private String updateBy;
            private String proClassName;
            /**
             * Plain String. Nothing here links it to another entry's proClassCode or checks that
             * such an entry exists.
             */
            private String proClassParentCode;
            private String id;
            private String remarks;
            /**
             * Held as a single String, not a List, and set and read like the other text fields.
             */
            private String basicdataProductList;
            private String createDate;

            public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }

            public void setLevel(int level) { this.level = level; }

            public void setProClassCode(String proClassCode) { this.proClassCode = proClassCode; }

            public void setBak2(String bak2) { this.bak2 = bak2; }

            public void setBak3(String bak3) { this.bak3 = bak3; }

            public void setBak1(String bak1) { this.bak1 = bak1; }

            public void setDelFlag(String delFlag) { this.delFlag = delFlag; }

            public void setCreateBy(String createBy) { this.createBy = createBy; }

            public void setUpdateBy(String updateBy) { this.updateBy = updateBy; }

            public void setProClassName(String proClassName) { this.proClassName = proClassName; }

            public void setProClassParentCode(String proClassParentCode) { this.proClassParentCode = proClassParentCode; }

            public void setId(String id) { this.id = id; }

            public void setRemarks(String remarks) { this.remarks = remarks; }

            public void setBasicdataProductList(String basicdataProductList) { this.basicdataProductList = basicdataProductList; }

            public void setCreateDate(String createDate) { this.createDate = createDate; }

            public String getUpdateDate() { return updateDate; }

            public int getLevel() { return level; }

            public String getProClassCode() { return proClassCode; }

            public String getBak2() { return bak2; }

            public String getBak3() { return bak3; }

            public String getBak1() { return bak1; }

            public String getDelFlag() { return delFlag; }

            public String getCreateBy() { return createBy; }

            public String getUpdateBy() { return updateBy; }

            public String getProClassName() { return proClassName; }

            public String getProClassParentCode() { return proClassParentCode; }

            public String getId() { return id; }

            public String getRemarks() { return remarks; }

            public String getBasicdataProductList() { return basicdataProductList; }

            public String getCreateDate() { return createDate; }
        }
    }
}
