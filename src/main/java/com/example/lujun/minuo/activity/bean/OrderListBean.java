/*
 * Read-only holder of an order list reply: code, msg, and result.rows with one entry per order.
 * Each entry has id, order number, state, freight type, reminder, count, total, a list of image
 * URLs and a creation date.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

public class OrderListBean {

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

        private List<RowsEntity> rows;

        public List<RowsEntity> getRows() {
            return rows;
        }

        public class RowsEntity {

            private String id;
            private String orderno;
            private String state;
            private String freighttype;
            private String reminder;
            /**
             * count is text while total is a double, so count must be parsed before any
             * arithmetic.
             */
            private String count;
            private double total;
            /**
             * A list of URL strings per order row, not a single image.
             */
            private List<String> urls;
            private String createDate;

            /**
             * The only setter. It lets callers replace createDate in place after loading.
             */
            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getId() {
                return id;
            }

            public String getOrderno() {
                return orderno;
            }

            public String getState() {
                return state;
            }

            public String getFreighttype() {
                return freighttype;
            }

            public String getReminder() {
                return reminder;
            }

            public String getCount() {
                return count;
            }

            public double getTotal() {
                return total;
            }

            public List<String> getUrls() {
                return urls;
            }

            public String getCreateDate() {
                return createDate;
            }
        }
    }
}
