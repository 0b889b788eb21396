/*
 * Same response shape as AdvertBean (msg, code, success, errorStackTrack and a result list), but
 * its ResultEntity records carry product fields mixing String, int, double and List<String> types.
 * It holds data only: setters assign, getters return, with no checks or conversion, and lists are
 * shared by reference. Unset numbers read 0 or 0.0, and unset Strings and lists read null.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

public class GuiGeBean {

    /**
     * Status fields are independent; code and success are never reconciled here.
     */
    private String msg;
    private int code;
    private boolean success;
    private String errorStackTrack;

    /**
     * Stays null until setResult runs; the list passed in is kept, not copied.
     */
    private List<ResultEntity> result;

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
     * The is-prefixed getter exposes the success flag as a JavaBeans boolean property.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getErrorStackTrack() {
        return errorStackTrack;
    }

    /**
     * Non-static inner class, so each instance needs and keeps a reference to an enclosing
     * GuiGeBean.
     */
    public class ResultEntity {
        private String accountform;
        private String summary;
        private String product;
        private String iswhole;
        private String sellunit;
        /**
         * numlimit, beginlimit, endlimit and islimit are all Strings here, unlike AdvertBean where
         * numlimit is an int, so a numeric limit has to be parsed by the reader.
         */
        private String numlimit;
        private String label;
        /**
         * repertory and sale are the only int fields; they read 0 when never set, which cannot be
         * told apart from a real 0.
         */
        private int repertory;
        private String specweight;
        private String proContentUrl;
        /**
         * url, proContentUrl and tourl are three separate String links, and imgUrls a list, with
         * no relation kept between them.
         */
        private String url;
        private String createBy;
        private String unit;
        private String id;
        private String updateDate;
        private int sale;
        private String proclass;
        private String remarks;
        private String createDate;
        private String islimit;
        private String delFlag;
        private String protypeName;
        private String updateBy;
        private String havespec;
        private double historyprice;
        private String content;
        /**
         * Prices are split across types: unitprice and pricerange are Strings, while
         * specunitprice, historyprice and buyingPrice are doubles, so only these three default to
         * 0.0 and can be used in arithmetic without parsing.
         */
        private double specunitprice;
        private String beginlimit;
        private String protype;
        private String unitprice;
        private String pricerange;
        private String endlimit;
        private String ismember;
        /**
         * productid is stored apart from id and product; nothing here ties them together.
         */
        private String productid;
        private String bak1;
        private String bak2;
        private String bak3;
        private double buyingPrice;
        private List<String> imgUrls;
        private String tourl;

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setTourl(String tourl) {
            this.tourl = tourl;
        }

        public void setProductid(String productid) {
            this.productid = productid;
        }

        /**
         * Keeps the passed list itself, so later changes by the caller show through getImgUrls.
         */
        public void setImgUrls(List<String> imgUrls) {
            this.imgUrls = imgUrls;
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

        public void setEndlimit(String endlimit) {
            this.endlimit = endlimit;
        }

        public void setUnitprice(String unitprice) {
            this.unitprice = unitprice;
        }

        public void setProtypeName(String protypeName) {
            this.protypeName = protypeName;
        }

        /**
         * Double setters accept any value, negative or NaN included, without checks.
         */
        public void setHistoryprice(double historyprice) {
            this.historyprice = historyprice;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setBeginlimit(String beginlimit) {
            this.beginlimit = beginlimit;
        }

        public void setIsmember(String ismember) {
            this.ismember = ismember;
        }

        public void setBuyingPrice(double buyingPrice) {
            this.buyingPrice = buyingPrice;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public void setSpecunitprice(double specunitprice) {
            this.specunitprice = specunitprice;
        }

        public void setPricerange(String pricerange) {
            this.pricerange = pricerange;
        }

        public void setAccountform(String accountform) {
            this.accountform = accountform;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setIslimit(String islimit) {
            this.islimit = islimit;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setIswhole(String iswhole) {
            this.iswhole = iswhole;
        }

        public void setSellunit(String sellunit) {
            this.sellunit = sellunit;
        }

        /**
         * Takes a String, so a value such as "5" is stored as text and never range-checked.
         */
        public void setNumlimit(String numlimit) {
            this.numlimit = numlimit;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * A negative repertory is stored as given.
         */
        public void setRepertory(int repertory) {
            this.repertory = repertory;
        }

        public void setSpecweight(String specweight) {
            this.specweight = specweight;
        }

        public void setProContentUrl(String proContentUrl) {
            this.proContentUrl = proContentUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public void setProclass(String proclass) {
            this.proclass = proclass;
        }

        public void setProtype(String protype) {
            this.protype = protype;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setSale(int sale) {
            this.sale = sale;
        }

        public void setHavespec(String havespec) {
            this.havespec = havespec;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getTourl() {
            return tourl;
        }

        public String getProductid() {
            return productid;
        }

        /**
         * Returns the stored list, not a copy; it is null if setImgUrls was never called.
         */
        public List<String> getImgUrls() {
            return imgUrls;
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

        public String getEndlimit() {
            return endlimit;
        }

        public String getUnitprice() {
            return unitprice;
        }

        public String getProtypeName() {
            return protypeName;
        }

        /**
         * Returns 0.0 when never set, the same as a real zero price.
         */
        public double getHistoryprice() {
            return historyprice;
        }

        public String getContent() {
            return content;
        }

        public String getBeginlimit() {
            return beginlimit;
        }

        public String getIsmember() {
            return ismember;
        }

        public double getBuyingPrice() {
            return buyingPrice;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public double getSpecunitprice() {
            return specunitprice;
        }

        public String getPricerange() {
            return pricerange;
        }

        public String getAccountform() {
            return accountform;
        }

        public String getId() {
            return id;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getIslimit() {
            return islimit;
        }

        public String getSummary() {
            return summary;
        }

        public String getProduct() {
            return product;
        }

        public String getIswhole() {
            return iswhole;
        }

        public String getSellunit() {
            return sellunit;
        }

        public String getNumlimit() {
            return numlimit;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returns 0 when never set.
         */
        public int getRepertory() {
            return repertory;
        }

        public String getSpecweight() {
            return specweight;
        }

        public String getProContentUrl() {
            return proContentUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getCreateBy() {
            return createBy;
        }

        public String getProclass() {
            return proclass;
        }

        public String getProtype() {
            return protype;
        }

        public String getUnit() {
            return unit;
        }

        public int getSale() {
            return sale;
        }

        public String getHavespec() {
            return havespec;
        }

        /**
         * remarks is stored and returned as given, null when never set.
         */
        public String getRemarks() {
            return remarks;
        }
    }
}
