/*
 * Holds one response whose result is a single ResultEntity record rather than a list, wrapped in
 * the msg/code/success/errorStackTrack envelope. The nested record mixes String fields with four
 * double amounts. Every setter stores its argument unchanged and every getter returns it, so no
 * amount is computed or cross-checked here. Callers read the envelope first, then the record
 * through getResult().
 */
package com.example.lujun.minuo.activity.bean;

public class TjddBean {

    /**
     * Null until set; a bean with no result still returns code 0 and success false from the other
     * getters.
     */
    private ResultEntity result;
    private String msg;
    /**
     * Not derived from success or msg; each envelope field is set on its own.
     */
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
     * Non-static inner class, so it needs an enclosing TjddBean (outer.new ResultEntity()).
     */
    public class ResultEntity {
        private String bak2;
        private String createDate;
        private String bak3;
        private String remarks;
        private String reminder;
        private String bak1;
        private String toaddress;
        private String delFlag;
        private String id;
        private String village;
        /**
         * state and type are free text; no set of allowed values is enforced here.
         */
        private String state;
        private String type;
        /**
         * Held as a String, so numeric use needs parsing by the caller. For example,
         * Integer.parseInt("3") gives 3, while non-numeric text throws NumberFormatException.
         */
        private String count;
        private String orderno;
        private String boxno;
        private String toperson;
        private String updateBy;
        private String contact;
        /**
         * sumbid, total, freight and summoney are doubles stored independently. Nothing here
         * checks that total equals summoney plus freight, so summoney 10.0 and freight 2.0 with
         * total 15.0 is kept as given.
         */
        private double sumbid;
        /**
         * A String; any yes/no test on it is a string comparison made by the caller.
         */
        private String isPrintType;
        private String qrurl;
        private String freighttype;
        private String updateDate;
        private String createBy;
        private double total;
        /**
         * Defaults to 0.0 when never set, the same value as an explicit zero.
         */
        private double freight;
        private double summoney;
        /**
         * A single String rather than a list; any splitting into several values happens outside
         * this class.
         */
        private String urls;
        private String reason;
        private String handler;

        /**
         * Stores the double without rounding, so a value such as 0.1 keeps its binary
         * floating-point form.
         */
        public void setSummoney(double summoney) {
            this.summoney = summoney;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setHandler(String handler) {
            this.handler = handler;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public void setQrurl(String qrurl) {
            this.qrurl = qrurl;
        }

        public void setFreight(double freight) {
            this.freight = freight;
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

        public void setType(String type) {
            this.type = type;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public void setUrls(String urls) {
            this.urls = urls;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public void setBoxno(String boxno) {
            this.boxno = boxno;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setVillage(String village) {
            this.village = village;
        }

        public void setIsPrintType(String isPrintType) {
            this.isPrintType = isPrintType;
        }

        public void setFreighttype(String freighttype) {
            this.freighttype = freighttype;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setReminder(String reminder) {
            this.reminder = reminder;
        }

        public void setToaddress(String toaddress) {
            this.toaddress = toaddress;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setToperson(String toperson) {
            this.toperson = toperson;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public void setSumbid(double sumbid) {
            this.sumbid = sumbid;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public double getSummoney() {
            return summoney;
        }

        public String getReason() {
            return reason;
        }

        public String getHandler() {
            return handler;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getQrurl() {
            return qrurl;
        }

        public double getFreight() {
            return freight;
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

        public String getType() {
            return type;
        }

        public double getTotal() {
            return total;
        }

        public String getUrls() {
            return urls;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public String getBoxno() {
            return boxno;
        }

        public String getContact() {
            return contact;
        }

        public String getId() {
            return id;
        }

        public String getState() {
            return state;
        }

        public String getVillage() {
            return village;
        }

        public String getIsPrintType() {
            return isPrintType;
        }

        public String getFreighttype() {
            return freighttype;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getReminder() {
            return reminder;
        }

        public String getToaddress() {
            return toaddress;
        }

        public String getCount() {
            return count;
        }

        public String getToperson() {
            return toperson;
        }

        public String getCreateBy() {
            return createBy;
        }

        public double getSumbid() {
            return sumbid;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
