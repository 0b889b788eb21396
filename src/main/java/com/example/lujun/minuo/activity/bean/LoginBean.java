/*
 * Holds a reply as plain mutable state: the status fields msg, code, success and errorStackTrack,
 * shaped like those in IncomeBean and MenuBean, plus a single ResultEntity record of mostly String
 * fields with two ints and one double. Every setter assigns its argument unchanged and every
 * getter returns the stored field, with no parsing, checks or derived values. ResultEntity is a
 * non-static inner class, so it exists only through an enclosing LoginBean. Fields that are never
 * set stay null, 0, 0.0 or false.
 */
package com.example.lujun.minuo.activity.bean;

/**
 * Only the implicit no-argument constructor exists; the object is filled field by field through
 * its setters, in any order.
 */
public class LoginBean {

    /**
     * Null until setResult runs. Unlike in IncomeBean and MenuBean, the payload here is one
     * record, not a list.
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

    /**
     * Reads the flag as stored; it is not computed from code or msg.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getErrorStackTrack() {
        return errorStackTrack;
    }

    /**
     * Non-static inner class, so it is created with bean.new ResultEntity() and keeps a hidden
     * reference to that LoginBean.
     */
    public class ResultEntity {

        private String address;
        private String bak1;
        private String bak2;
        private String bak3;
        private String birth;
        private String boxno;
        /**
         * buyTimes and deptId are the only int fields, so they read 0, not null, when absent. The
         * other scalar values are Strings or the double summoney.
         */
        private int buyTimes;
        private String city;
        private String createBy;
        private String createDate;
        private String delFlag;
        /**
         * deptId is an int while the paired deptName is a String; nothing checks that they match.
         */
        private int deptId;
        private String deptName;
        private String id;
        private String picId;
        private String sex;
        private String sort;
        private String type;
        private String updateBy;
        private String updateDate;
        private String username;
        /**
         * village, villageId and villageName are three separate Strings with no link between them,
         * so setting one leaves the others as they were.
         */
        private String village;
        private String villageId;
        private String villageName;
        private String ismember;
        /**
         * Stored and returned exactly as given; no transformation happens in this class.
         */
        private String password;
        private String district;
        private String mobile;
        private String province;
        private String name;
        private String emall;
        private String remarks;
        /**
         * A String held as passed; getToken returns the same value, or null if it was never set.
         */
        private String token;
        /**
         * A double defaulting to 0.0, so an unset value reads the same as a received zero.
         */
        private double summoney;

        /**
         * The setters follow no field order and each writes only its own field, so their call
         * order never affects the result.
         */
        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setSummoney(double summoney) {
            this.summoney = summoney;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setCity(String city) {
            this.city = city;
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

        public void setVillageName(String villageName) {
            this.villageName = villageName;
        }

        public void setIsmember(String ismember) {
            this.ismember = ismember;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public void setBoxno(String boxno) {
            this.boxno = boxno;
        }

        public void setBuyTimes(int buyTimes) {
            this.buyTimes = buyTimes;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setVillage(String village) {
            this.village = village;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setDeptId(int deptId) {
            this.deptId = deptId;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setEmall(String emall) {
            this.emall = emall;
        }

        public void setVillageId(String villageId) {
            this.villageId = villageId;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * The getters mirror the setters one for one and return fields directly, with no fallback
         * for nulls.
         */
        public String getDeptName() {
            return deptName;
        }

        /**
         * Returns the stored double as is, with no rounding.
         */
        public double getSummoney() {
            return summoney;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getCity() {
            return city;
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

        public String getVillageName() {
            return villageName;
        }

        public String getIsmember() {
            return ismember;
        }

        public String getPassword() {
            return password;
        }

        public String getProvince() {
            return province;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public String getBoxno() {
            return boxno;
        }

        /**
         * Returns 0 when setBuyTimes was never called.
         */
        public int getBuyTimes() {
            return buyTimes;
        }

        public String getId() {
            return id;
        }

        public String getVillage() {
            return village;
        }

        public String getPicId() {
            return picId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getAddress() {
            return address;
        }

        public String getSex() {
            return sex;
        }

        /**
         * Returns the int deptId; there is no lookup to or from deptName here.
         */
        public int getDeptId() {
            return deptId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBirth() {
            return birth;
        }

        public String getSort() {
            return sort;
        }

        public String getToken() {
            return token;
        }

        public String getCreateBy() {
            return createBy;
        }

        public String getDistrict() {
            return district;
        }

        public String getName() {
            return name;
        }

        public String getEmall() {
            return emall;
        }

        public String getVillageId() {
            return villageId;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getUsername() {
            return username;
        }
    }
}
