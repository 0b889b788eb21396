/*
 * Read-only view of a paged message reply. It has code and msg at the top level, and
 * result.page.rows holds one entry per message with id, title, image URL, read flag, two links and
 * a creation date. The nested types are inner classes, so each level is tied to the instance that
 * encloses it. Callers reach a row through getResult().getPage().getRows().
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

public class MessageBean {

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

        private PageEntity page;

        public PageEntity getPage() {
            return page;
        }

        public class PageEntity {

            private List<RowsEntity> rows;

            public List<RowsEntity> getRows() {
                return rows;
            }

            /**
             * Each row is one message. Only createDate can be changed after loading.
             */
            public class RowsEntity {

                private String id;
                private String title;
                private String imgUrl;
                /**
                 * isRead is stored as text, not a boolean, so callers must compare it as a string.
                 */
                private String isRead;
                private String url;
                private String contentLinkUrl;
                private String createDate;

                /**
                 * The only setter in the bean. It lets callers overwrite createDate in place,
                 * while every other field stays as loaded.
                 */
                public void setCreateDate(String createDate) {
                    this.createDate = createDate;
                }

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getIsRead() {
                    return isRead;
                }

                public String getUrl() {
                    return url;
                }

                public String getContentLinkUrl() {
                    return contentLinkUrl;
                }

                public String getCreateDate() {
                    return createDate;
                }
            }
        }
    }
}
