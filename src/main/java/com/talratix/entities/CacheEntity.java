/*
 * Generic, so one wrapper fits every payload type; data has no setter and is filled only
 * reflectively.
 */
package com.talratix.entities;

/**
 * 缓存的原始响应重新解析时用的外层结构，只读取 data。
 */
public class CacheEntity<T> {

    private T data;

    public T getData() {
        return data;
    }
}
