/*
 * Read-only holder of a user info reply. It has code and msg, then a result carrying the user
 * record plus order and unread counts. The user record has id, name, mobile, boxno, village,
 * address, a double summoney and a text ismember.
 */
package com.example.lujun.minuo.activity.bean;

public class MyInfoBean {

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

        private UserEntity user;
        /**
         * Primitive ints default to 0 when never assigned, so a missing count reads as 0 rather
         * than null.
         */
        private int orderCount;
        private int unreadCount;

        public UserEntity getUser() {
            return user;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        /**
         * Inner class of ResultEntity. Every field except summoney is text.
         */
        public class UserEntity {

            private String id;
            private String name;
            private String mobile;
            private String boxno;
            private String village;
            private String address;
            private double summoney;
            /**
             * ismember is a string, not a boolean, so check it by its text value.
             */
            private String ismember;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getBoxno() {
                return boxno;
            }

            public String getVillage() {
                return village;
            }

            public String getAddress() {
                return address;
            }

            public double getSummoney() {
                return summoney;
            }

            public String getIsmember() {
                return ismember;
            }
        }
    }
}
