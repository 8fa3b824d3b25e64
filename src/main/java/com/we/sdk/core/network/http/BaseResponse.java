package com.we.sdk.core.network.http;

/**
 * The envelope's status: the body's code and its version ("v").
 */
public class BaseResponse {
    public int code;
    public int version;
}
