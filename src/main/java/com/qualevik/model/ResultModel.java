/*
 * A generic wrapper for server replies, parsed from JSON by fromJson.
 */
package com.qualevik.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * 服务器返回结果：Code 为 1 表示成功，Message 为提示信息，Content 为数据
 */
public class ResultModel<T> implements Serializable {

    /**
     * The capitalized field names match the JSON keys Gson reads by default; a missing Code stays
     * 0, which callers treat as failure.
     */
    private int Code;
    private String Message;
    private T Content;

    public static <T> ResultModel<T> fromJson(String json, Class<T> clazz) {
        // getParameterized builds ResultModel<clazz>, so Content is read as clazz rather than as a
        // generic map.
        return new Gson().fromJson(json, TypeToken.getParameterized(ResultModel.class, clazz).getType());
    }

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public T getContent() {
        return Content;
    }
}
