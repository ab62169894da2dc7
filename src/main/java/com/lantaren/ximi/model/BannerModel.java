/*
 * Read-only holder for one home banner's image address, link address and title; it is
 * Serializable, so it fits the Serializable JumpToActivity overloads.
 */
package com.lantaren.ximi.model;

import java.io.Serializable;

/**
 * 首页banner
 */
public class BannerModel implements Serializable {
    private String pic_url;
    private String link_url;
    private String title;

    public String getPic_url() {
        return pic_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getTitle() {
        return title;
    }
}
