package com.example.lujun.minuo.activity.mode;

import java.util.List;

/**
 * app/protype 的返回：二级分类及其商品
 */
public class ShopProduct {

    private ResultEntity result;
    private String msg;
    private int code;
    private boolean success;
    private String errorStackTrack;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorStackTrack() {
        return errorStackTrack;
    }

    public void setErrorStackTrack(String errorStackTrack) {
        this.errorStackTrack = errorStackTrack;
    }

    public class ResultEntity {

        private List<ProtypeListEntity> protypeList;

        public List<ProtypeListEntity> getProtypeList() {
            return protypeList;
        }

        public void setProtypeList(List<ProtypeListEntity> protypeList) {
            this.protypeList = protypeList;
        }

        public class ProtypeListEntity {

            private String id;
            private String proClassCode;
            private String proClassName;
            private List<BasicdataProductListEntity> basicdataProductList;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getProClassCode() {
                return proClassCode;
            }

            public void setProClassCode(String proClassCode) {
                this.proClassCode = proClassCode;
            }

            public String getProClassName() {
                return proClassName;
            }

            public void setProClassName(String proClassName) {
                this.proClassName = proClassName;
            }

            public List<BasicdataProductListEntity> getBasicdataProductList() {
                return basicdataProductList;
            }

            public void setBasicdataProductList(List<BasicdataProductListEntity> basicdataProductList) {
                this.basicdataProductList = basicdataProductList;
            }

            public class BasicdataProductListEntity {

                private String id;
                private String product;
                private String summary;
                private String protype;
                private String unitprice;
                private String pricerange;
                private String unit;
                private String sellunit;
                private String havespec;
                private String islimit;
                private String numlimit;
                private String label;
                private String url;
                private String proContentUrl;
                private String tourl;
                private List<String> imgUrls;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getProduct() {
                    return product;
                }

                public void setProduct(String product) {
                    this.product = product;
                }

                public String getSummary() {
                    return summary;
                }

                public void setSummary(String summary) {
                    this.summary = summary;
                }

                public String getProtype() {
                    return protype;
                }

                public void setProtype(String protype) {
                    this.protype = protype;
                }

                public String getUnitprice() {
                    return unitprice;
                }

                public void setUnitprice(String unitprice) {
                    this.unitprice = unitprice;
                }

                public String getPricerange() {
                    return pricerange;
                }

                public void setPricerange(String pricerange) {
                    this.pricerange = pricerange;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                public String getSellunit() {
                    return sellunit;
                }

                public void setSellunit(String sellunit) {
                    this.sellunit = sellunit;
                }

                public String getHavespec() {
                    return havespec;
                }

                public void setHavespec(String havespec) {
                    this.havespec = havespec;
                }

                public String getIslimit() {
                    return islimit;
                }

                public void setIslimit(String islimit) {
                    this.islimit = islimit;
                }

                public String getNumlimit() {
                    return numlimit;
                }

                public void setNumlimit(String numlimit) {
                    this.numlimit = numlimit;
                }

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getProContentUrl() {
                    return proContentUrl;
                }

                public void setProContentUrl(String proContentUrl) {
                    this.proContentUrl = proContentUrl;
                }

                public String getTourl() {
                    return tourl;
                }

                public void setTourl(String tourl) {
                    this.tourl = tourl;
                }

                public List<String> getImgUrls() {
                    return imgUrls;
                }

                public void setImgUrls(List<String> imgUrls) {
                    this.imgUrls = imgUrls;
                }
            }
        }
    }
}
