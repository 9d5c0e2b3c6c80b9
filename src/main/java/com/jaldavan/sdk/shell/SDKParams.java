/*
 * Serializable bag of named parameters plus a function name. Entries sit in a HashMap, so each key
 * holds one value and a later put replaces it; reads go through get with a fallback default.
 */
package com.jaldavan.sdk.shell;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKParams implements Serializable {
    /**
     * Public and mutable; serializing this object fails unless every stored value is itself
     * Serializable.
     */
    public Map<String, Object> mContainer;
    private String mFun;


    public SDKParams() {
        mContainer = new HashMap<>();
        mFun = "";
    }

    /**
     * @param params 拷贝构造函数
     */
    public SDKParams(SDKParams params) {
        // The copy shares the source's value objects and leaves mFun null, not the empty string
        // that the no-arg constructor sets.
        mContainer = new HashMap<>();

        if (null != params && !params.isEmpty()) {
            mContainer.putAll(params.mContainer);
        }
    }

    public SDKParams(String func) {
        mContainer = new HashMap<>();
        this.mFun = func;
    }

    public SDKParams(String key, Object value) {
        mContainer = new HashMap<>();
        mContainer.put(key, value);
    }

    public String getSdkFunction() {
        return this.mFun;
    }

    public void setFunction(String fun) {
        this.mFun = fun;
    }

    public boolean isEmpty() {
        return mContainer.isEmpty();
    }

    public boolean contains(String key) {
        return mContainer.containsKey(key);
    }

    public SDKParams put(String key, Object value) {
        mContainer.put(key, value);
        return this;
    }

    public SDKParams putAll(Map<String, Object> keyValues) {
        mContainer.putAll(keyValues);
        return this;
    }

    public Iterator<Map.Entry<String, Object>> iterator() {
        if (mContainer != null) {
            return mContainer.entrySet().iterator();
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key,
                     T defValue) {
        // A missing key and a stored null both give defValue. The cast is unchecked, so a wrong T
        // surfaces as a ClassCastException where the caller uses the result.
        Object ret = mContainer.get(key);
        return ret != null ? (T) ret : defValue;
    }

    @Override
    public String toString() {
        if (mContainer == null) {
            return "";
        } else {
            return mContainer.toString();
        }
    }

    public static <T> T get(SDKParams params,
                            String key, T defValue) {
        // Null params also returns defValue.
        return (params != null) ? params.get(key, defValue) : defValue;
    }

    public void remove(String key) {
        mContainer.remove(key);
    }

}
