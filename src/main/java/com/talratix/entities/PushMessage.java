/*
 * Serializable, as is the NewList it holds, so the whole message can go into an Intent extra.
 */
package com.talratix.entities;

import java.io.Serializable;

/**
 * 推送消息，经 Intent 传给新闻详情。
 */
public class PushMessage implements Serializable {

    private String id;
    private NewList extraNews;

    public String getId() {
        return id;
    }

    public NewList getExtraNews() {
        return extraNews;
    }
}
