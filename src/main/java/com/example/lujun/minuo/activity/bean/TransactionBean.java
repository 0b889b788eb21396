/*
 * Holds a response whose result is a list of ResultEntity records inside the
 * msg/code/success/errorStackTrack envelope. Each record is made entirely of String fields.
 * Setters store values as given and getters return them, with no parsing, validation or totals.
 * Callers check the envelope, then iterate getResult(), which may be null or empty.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

public class TransactionBean {

    /**
     * A List of records, null until setResult runs. An empty list stays empty and is not turned
     * into null.
     */
    private List<ResultEntity> result;
    private String msg;
    private int code;
    private boolean success;
    private String errorStackTrack;

    /**
     * Keeps the caller's list itself, so later changes to that list show through getResult().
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

    public boolean isSuccess() {
        return success;
    }

    public String getErrorStackTrack() {
        return errorStackTrack;
    }

    /**
     * Non-static inner class; each element needs an enclosing TransactionBean and is created as
     * outer.new ResultEntity().
     */
    public class ResultEntity {
        /**
         * A String, not a number. Summing amounts across records means parsing each one first; for
         * example, "12.5" and "7.5" give 20.0 together, and null or non-numeric text makes
         * Double.parseDouble throw.
         */
        private String amount;
        /**
         * The JavaBeans property name comes from the accessor pair getOpration/setOpration, so
         * renaming the field alone leaves the property name unchanged.
         */
        private String opration;
        private String regular;
        private String paymode;
        private String bak2;
        private String createDate;
        private String bak3;
        private String belong;
        private String remarks;
        private String bak1;
        private String proclass;
        private String toaddress;
        private String delFlag;
        /**
         * dateFlag and delFlag are Strings; no allowed values are enforced here.
         */
        private String dateFlag;
        /**
         * Plain String; nothing checks that it matches belong or any other record.
         */
        private String belongId;
        private String id;
        private String village;
        private String boxno;
        private String updateBy;
        private String orderno;
        private String updateDate;
        private String createBy;

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public void setBelong(String belong) {
            this.belong = belong;
        }

        public void setToaddress(String toaddress) {
            this.toaddress = toaddress;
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

        public void setDateFlag(String dateFlag) {
            this.dateFlag = dateFlag;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public void setProclass(String proclass) {
            this.proclass = proclass;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public void setBoxno(String boxno) {
            this.boxno = boxno;
        }

        public void setOpration(String opration) {
            this.opration = opration;
        }

        public void setPaymode(String paymode) {
            this.paymode = paymode;
        }

        public void setBelongId(String belongId) {
            this.belongId = belongId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setVillage(String village) {
            this.village = village;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setRegular(String regular) {
            this.regular = regular;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        /**
         * Returns the raw text, or null if never set.
         */
        public String getAmount() {
            return amount;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getBelong() {
            return belong;
        }

        public String getToaddress() {
            return toaddress;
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

        public String getDateFlag() {
            return dateFlag;
        }

        public String getCreateBy() {
            return createBy;
        }

        public String getProclass() {
            return proclass;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public String getBoxno() {
            return boxno;
        }

        public String getOpration() {
            return opration;
        }

        public String getPaymode() {
            return paymode;
        }

        public String getBelongId() {
            return belongId;
        }

        public String getId() {
            return id;
        }

        public String getVillage() {
            return village;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getRegular() {
            return regular;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
