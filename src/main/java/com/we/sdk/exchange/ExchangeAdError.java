/*
 * Carries a numeric reason and a text for a failed exchange ad. toString joins them: code 3 with
 * "No bid" gives "3: No bid".
 */
package com.we.sdk.exchange;

/**
 * Why an exchange ad did not load.
 */
public class ExchangeAdError {
    /**
     * The codes run from 0 to 4 and are what ExchangeAdError.getCode returns.
     */
    public static final int INTERNAL_ERROR = 0;
    public static final int INVALID_REQUEST = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int NO_FILL = 3;
    public static final int TIMEOUT = 4;

    private final int code;
    private final String message;

    public ExchangeAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
