/*
 * Holds a reply as plain mutable state: the status fields msg, code, success and errorStackTrack,
 * and a ResultEntity with an int total and a list of RowsEntity records, each a flat set of
 * String, number and list fields. Setters store and getters return values unchanged. Nothing here
 * counts, sums or parses, so total is not tied to the size of rows, and the prices kept as Strings
 * are never converted. RowsEntity is an inner class of ResultEntity, which is an inner class of
 * MenuBean, so each level is created through an instance of the one above.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

/**
 * Filled only through setters after the implicit no-argument constructor. No field has an initial
 * value, so all start null, 0 or false.
 */
public class MenuBean {

    /**
     * Null until setResult is called, so getResult().getRows() on a fresh bean throws
     * NullPointerException.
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
     * Non-static inner class, created as menu.new ResultEntity() and tied to that MenuBean.
     */
    public class ResultEntity {

        /**
         * An int set on its own; nothing compares it with rows, so a total of 25 alongside a rows
         * list of 10 entries is stored as given.
         */
        private int total;
        /**
         * The list reference as passed, not a copy; null until setRows runs.
         */
        private List<RowsEntity> rows;

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Keeps the caller's list, so later adds or removes on it show through getRows.
         */
        public void setRows(List<RowsEntity> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        /**
         * Another non-static inner class, one level deeper, so it needs a ResultEntity instance,
         * e.g. result.new RowsEntity().
         */
        public class RowsEntity {

            private String accountform;
            private String bak1;
            private String bak2;
            private String bak3;
            /**
             * beginlimit and endlimit are Strings with no ordering check, so an end earlier than
             * the begin is stored without complaint.
             */
            private String beginlimit;
            /**
             * Prices are mixed: buyingPrice and historyprice are doubles, while unitprice,
             * specunitprice and pricerange are Strings. Comparing them means parsing the Strings
             * first, and Double.parseDouble throws NumberFormatException on non-numeric text or
             * NullPointerException on null.
             */
            private double buyingPrice;
            private String content;
            private String createBy;
            private String createDate;
            private String delFlag;
            private String endlimit;
            private String havespec;
            private double historyprice;
            private String id;
            /**
             * islimit, ismember, iswhole and havespec are String flags, not booleans; no allowed
             * values are checked here.
             */
            private String islimit;
            private String ismember;
            private String iswhole;
            private String label;
            private String level;
            /**
             * A String here, whereas IncomeBean's ContentListEntity keeps numlimit as an int, so
             * values from the two cannot be compared without conversion.
             */
            private String numlimit;
            private String pricerange;
            private String proContentUrl;
            private String proclass;
            private String product;
            /**
             * product and productid are separate Strings; neither is derived from the other.
             */
            private String productid;
            private String protype;
            private String protypeName;
            private String remarks;
            /**
             * repertory and sale are independent ints defaulting to 0. No check keeps sale within
             * repertory, so a repertory of 5 and a sale of 8 are stored as they come.
             */
            private int repertory;
            private int sale;
            private String sellunit;
            private String specunitprice;
            private String specweight;
            private String summary;
            private String tourl;
            private String unit;
            private String unitprice;
            private String updateBy;
            private String updateDate;
            private String url;
            /**
             * A list beside the single url and tourl strings; the three are not kept in step.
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

            /**
             * Stores the list reference, so getImgUrls returns that same object.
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
             * Plain assignment with no rounding, so whatever double is passed is kept bit for bit.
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

            public void setSpecunitprice(String specunitprice) {
                this.specunitprice = specunitprice;
            }

            /**
             * Accepts any text for pricerange; no format is parsed or checked.
             */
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

            /**
             * Takes a String, so numeric input must already be text when it reaches this setter.
             */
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

            /**
             * The getters return fields directly: unset Strings and imgUrls come back null, the
             * ints 0 and the doubles 0.0.
             */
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
             * May return null; when set, it is the same list given to setImgUrls.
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

            /**
             * Returns the price text unparsed.
             */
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

            /**
             * Reads 0 both when the stored value is zero and when setRepertory was never called.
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

            /**
             * Same default as repertory: 0 if setSale was never called.
             */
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
