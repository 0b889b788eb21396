/*
 * Holds a search response as a plain mutable object graph. An outer envelope (msg, code, success,
 * errorStackTrack) wraps one ResultEntity, which carries a total and a list of RowsEntity records,
 * each a flat record of mostly String fields. No method validates, converts or computes anything.
 * Every setter stores its argument as given and every getter returns the stored value, so data
 * goes in through setters and comes out through getters unchanged. Reading follows the nesting:
 * check the envelope, then getResult(), then getRows(), then each row's getters.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

public class SearchBean {

    /**
     * Null until setResult runs, so getResult().getRows() needs a null check on the result first.
     */
    private ResultEntity result;
    private String msg;
    /**
     * Stored with no range check; a bean whose code was never set reports 0.
     */
    private int code;
    /**
     * Independent of code: nothing here derives success from code or the reverse, so the two can
     * disagree, e.g. code 200 with success false. When never set, isSuccess() returns false.
     */
    private boolean success;
    /**
     * Plain text, null when never set; it is only stored and returned, never parsed or thrown.
     */
    private String errorStackTrack;

    /**
     * Stores the reference as given, including null. No copy is made, so later changes to the
     * passed ResultEntity show through getResult().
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

    /**
     * Returns the stored reference, so a caller can change the nested entity and its row list in
     * place.
     */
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
     * Uses the isX form rather than getX, the JavaBeans convention for a boolean property.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getErrorStackTrack() {
        return errorStackTrack;
    }

    /**
     * Non-static inner class: each instance is tied to an enclosing SearchBean, so it is created
     * as outer.new ResultEntity() and cannot exist without one.
     */
    public class ResultEntity {
        /**
         * Kept separately from rows. Nothing enforces total == rows.size(), so for example total
         * 120 with 20 rows is accepted as is. Defaults to 0 when never set.
         */
        private int total;
        private List<RowsEntity> rows;

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Keeps the caller's list itself, not a copy, so adding to or clearing that list later
         * changes what getRows() returns. A null list is accepted.
         */
        public void setRows(List<RowsEntity> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        /**
         * May return null (never set) or an empty list; check for null before iterating.
         */
        public List<RowsEntity> getRows() {
            return rows;
        }

        /**
         * Also non-static and nested inside ResultEntity, so building one needs a ResultEntity
         * instance (result.new RowsEntity()), which in turn needs a SearchBean.
         */
        public class RowsEntity {
            private String updateDate;
            private String tourl;
            private String productid;
            private String bak2;
            private String bak3;
            private String bak1;
            private String delFlag;
            private String endlimit;
            /**
             * unitprice, specunitprice and pricerange are Strings, while historyprice and
             * buyingPrice are doubles. The String values need parsing before arithmetic, and
             * Double.parseDouble throws NumberFormatException on non-numeric text.
             */
            private String unitprice;
            private String protypeName;
            /**
             * Defaults to 0.0 when never set, which cannot be told apart from an explicit 0.0.
             */
            private double historyprice;
            private String content;
            private String beginlimit;
            private String ismember;
            private double buyingPrice;
            private String updateBy;
            private String specunitprice;
            private String pricerange;
            private String accountform;
            private String id;
            private String createDate;
            /**
             * islimit, ismember, iswhole, havespec and delFlag are Strings, not booleans. Any test
             * on them is a string comparison made by the caller, and each is null when unset.
             */
            private String islimit;
            private String summary;
            private String product;
            private String iswhole;
            private String level;
            private String sellunit;
            private String numlimit;
            private String label;
            /**
             * repertory and sale are ints that default to 0 when unset; no check stops negative
             * values.
             */
            private int repertory;
            private String specweight;
            private String proContentUrl;
            private String url;
            private String createBy;
            private String proclass;
            private String protype;
            private String unit;
            private int sale;
            private String havespec;
            private String remarks;
            /**
             * Same reference handling as rows: setImgUrls keeps the given list and getImgUrls
             * returns that same list, which is null until set.
             */
            private List<String> imgUrls;

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public void setTourl(String tourl) {
                this.tourl = tourl;
            }

            public void setProductid(String productid) {
                this.productid = productid;
            }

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

            public void setSpecunitprice(String specunitprice) {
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

            public void setLevel(String level) {
                this.level = level;
            }

            public void setSellunit(String sellunit) {
                this.sellunit = sellunit;
            }

            public void setNumlimit(String numlimit) {
                this.numlimit = numlimit;
            }

            public void setLabel(String label) {
                this.label = label;
            }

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

            public String getSpecunitprice() {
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

            public String getLevel() {
                return level;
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

            public String getRemarks() {
                return remarks;
            }
        }
    }
}
