/*
 * Describes for Gson a JSON answer made of code, msg and a result that nests product classes and,
 * inside each class, its products. The classes have only getters, and Gson fills the private
 * fields by reflection. A key missing from the JSON leaves its field null, or 0 in the case of
 * code.
 */
package com.example.lujun.minuo.activity.mode;

import java.util.List;

/**
 * app/protype 的返回：二级分类及其商品
 */
public class ShopProduct {

    private ResultEntity result;
    private String msg;
    /**
     * 0 when the answer has no code key.
     */
    private int code;

    public ResultEntity getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public class ResultEntity {

        /**
         * Null rather than empty when the JSON lacks protypeList, so callers that iterate it must
         * check for null first.
         */
        private List<ProtypeListEntity> protypeList;

        public List<ProtypeListEntity> getProtypeList() {
            return protypeList;
        }

        public class ProtypeListEntity {

            private String proClassName;
            private List<BasicdataProductListEntity> basicdataProductList;

            public String getProClassName() {
                return proClassName;
            }

            public List<BasicdataProductListEntity> getBasicdataProductList() {
                return basicdataProductList;
            }

            /**
             * One product. Every field, prices and limits included, stays a String exactly as the
             * server sent it, so numbers need parsing before any arithmetic.
             */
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
                /**
                 * Null when the key is absent; an empty JSON array gives an empty list.
                 */
                private List<String> imgUrls;

                public String getId() {
                    return id;
                }

                public String getProduct() {
                    return product;
                }

                public String getSummary() {
                    return summary;
                }

                public String getProtype() {
                    return protype;
                }

                public String getUnitprice() {
                    return unitprice;
                }

                public String getPricerange() {
                    return pricerange;
                }

                public String getUnit() {
                    return unit;
                }

                public String getSellunit() {
                    return sellunit;
                }

                public String getHavespec() {
                    return havespec;
                }

                public String getIslimit() {
                    return islimit;
                }

                public String getNumlimit() {
                    return numlimit;
                }

                public String getLabel() {
                    return label;
                }

                public String getUrl() {
                    return url;
                }

                public String getProContentUrl() {
                    return proContentUrl;
                }

                public String getTourl() {
                    return tourl;
                }

                public List<String> getImgUrls() {
                    return imgUrls;
                }
            }
        }
    }
}
