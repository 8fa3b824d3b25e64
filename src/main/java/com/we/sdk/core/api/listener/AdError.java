/*
 * Error value object: static factories create an instance for one of five top-level codes, each
 * with a readable name. Chained setters add a detail code, messages, network, ad unit and line
 * item parameters. getMessage joins the code name, inner message and detail message with
 * underscores, while toString builds a multi-line report of all fields.
 */
package com.we.sdk.core.api.listener;

import android.text.TextUtils;

import com.we.sdk.core.api.model.Network;

/**
 * 广告错误对象
 */
public class AdError {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static final int ERROR_CODE_NO_FILL = 3;

    public static final int ERROR_CODE_TIMEOUT = 4;

    /**
     * Each factory returns a fresh instance, so chained setters on one error never change another.
     */
    public static AdError INTERNAL_ERROR() {
        return new AdError(ERROR_CODE_INTERNAL_ERROR);
    }

    public static AdError INVALID_REQUEST() {
        return new AdError(ERROR_CODE_INVALID_REQUEST);
    }

    public static AdError NETWORK_ERROR() {
        return new AdError(ERROR_CODE_NETWORK_ERROR);
    }

    public static AdError NO_FILL() {
        return new AdError(ERROR_CODE_NO_FILL);
    }

    public static AdError TIMEOUT() {
        return new AdError(ERROR_CODE_TIMEOUT);
    }

    private String adUnitName = "";
    private String adUnitId = "";
    private String codeName;
    /**
     * Only the top-level code is final; every other field can change through the chained setters
     * after creation.
     */
    private final int code;
    private int detailCode;
    private String detailMessage;
    private String innerMessage;
    private Network network = Network.UNKNOWN;
    private String lineItemParams = "";

    /**
     * codeName is fixed here from the code; a detailCode of -1 and an empty detailMessage mark
     * that no detail was appended.
     */
    private AdError(int errorCode) {
        code = errorCode;

        codeName = describeCode(code);
        detailCode = -1;
        detailMessage = "";
    }

    public int getCode() {
        return code;
    }

    /**
     * The appendError overloads overwrite earlier detail values rather than adding to them, and
     * each returns this for chaining.
     */
    public AdError appendError(int errorCode) {
        detailCode = errorCode;
        return this;
    }

    public AdError appendError(String errorMessage) {
        detailMessage = errorMessage;
        return this;
    }

    public AdError appendError(int errorCode, String errorMessage) {
        detailCode = errorCode;
        detailMessage = errorMessage;
        return this;
    }

    public String getMessage() {
        // Example: NO_FILL().innerMessage("x").appendError("y") gives "No Fill_x_y"; if
        // innerMessage was never set, the middle part is the text null.
        StringBuilder builder = new StringBuilder().append(codeName)
                .append("_").append(innerMessage)
                .append("_").append(detailMessage);
        return builder.toString();
    }

    public AdError innerMessage(String message) {
        innerMessage = message;
        return this;
    }

    public AdError innerNetwork(Network network) {
        this.network = network;
        return this;
    }

    public AdError innerAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
        return this;
    }

    public AdError innerAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public AdError innerLineItemParams(String lineItemParams) {
        this.lineItemParams = lineItemParams;
        return this;
    }

    @Override
    public String toString() {
        // Unlike getMessage, an empty or null inner message is left out here instead of printed.
        String insideMessage = TextUtils.isEmpty(innerMessage) ? "" : "_" + innerMessage;

        StringBuilder builder = new StringBuilder().append("ErrorCode is [")
                .append(code).append("], Message is [")
                .append(codeName).append(insideMessage).append("]\n");

        builder.append("AdUnit is [name: ")
                .append(adUnitName)
                .append(", id: ")
                .append(adUnitId)
                .append("]\n");

        builder.append("Network is [")
                .append(network.toString())
                .append("], ErrorCode is [")
                .append(detailCode)
                .append("], Message is [")
                .append(detailMessage)
                .append("]\nLineItem is [")
                .append(lineItemParams)
                .append("]");
        return builder.toString();
    }

    /**
     * The constructor is private and only the five factories call it, so the default branch is
     * never reached.
     */
    private String describeCode(int code) {
        switch (code) {
            case ERROR_CODE_INTERNAL_ERROR:
                return "Internal Error";
            case ERROR_CODE_INVALID_REQUEST:
                return "Invalid Request";
            case ERROR_CODE_NETWORK_ERROR:
                return "Network Error";
            case ERROR_CODE_NO_FILL:
                return "No Fill";
            case ERROR_CODE_TIMEOUT:
                return "Timeout";
            default:
                return "Unknown";
        }
    }
}
