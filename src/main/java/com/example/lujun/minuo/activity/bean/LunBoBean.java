/*
 * Value object holding urls, title, webview, image and id; the constructor sets every field and
 * the getters only read them afterwards.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

public class LunBoBean {

    private List<String> urls;
    private String title;
    private String webview;
    private String image;
    private String id;

    /**
     * Keeps the caller's list reference as passed, so later changes to that list show through
     * getUrls.
     */
    public LunBoBean(List<String> urls, String title, String webview, String image, String id) {
        this.urls = urls;
        this.title = title;
        this.webview = webview;
        this.image = image;
        this.id = id;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getTitle() {
        return title;
    }

    public String getWebview() {
        return webview;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }
}
