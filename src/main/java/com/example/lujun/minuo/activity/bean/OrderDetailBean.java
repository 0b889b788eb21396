/*
 * Read-only holder of an order detail reply. Its result pairs orderinfo (state, total, freight,
 * creation date) with a page of line items. The page has its own int total, separate from
 * orderinfo's double total.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

public class OrderDetailBean {

    private ResultEntity result;
    private String msg;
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

        private OrderinfoEntity orderinfo;
        private PageEntity page;

        public OrderinfoEntity getOrderinfo() {
            return orderinfo;
        }

        public PageEntity getPage() {
            return page;
        }

        public class OrderinfoEntity {

            /**
             * state is text, so callers compare it as a string.
             */
            private String state;
            private double total;
            private double freight;
            private String createDate;

            public String getState() {
                return state;
            }

            public double getTotal() {
                return total;
            }

            public double getFreight() {
                return freight;
            }

            public String getCreateDate() {
                return createDate;
            }
        }

        public class PageEntity {

            /**
             * This total is an int, unlike OrderinfoEntity's double total; take care to use the
             * right getTotal.
             */
            private int total;
            private List<RowsEntity> rows;

            public int getTotal() {
                return total;
            }

            public List<RowsEntity> getRows() {
                return rows;
            }

            /**
             * One line item of the order.
             */
            public class RowsEntity {

                /**
                 * Most item fields are text, including unitprice and amount. Only weight and
                 * summoney are doubles, so arithmetic on the others needs parsing first.
                 */
                private String product;
                private String unitprice;
                private String unit;
                private String amount;
                private String sellunit;
                private double weight;
                private String accountform;
                private double summoney;

                public String getProduct() {
                    return product;
                }

                public String getUnitprice() {
                    return unitprice;
                }

                public String getUnit() {
                    return unit;
                }

                public String getAmount() {
                    return amount;
                }

                public String getSellunit() {
                    return sellunit;
                }

                public double getWeight() {
                    return weight;
                }

                public String getAccountform() {
                    return accountform;
                }

                public double getSummoney() {
                    return summoney;
                }
            }
        }
    }
}
