/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.comm.util;

public class AdError {
    /** The answer to a request without an app id or placement id. */
    public static final int INVALID_ID = 4001;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The error for an empty app or placement id, or null when both are set. */
    public static AdError check(String appId, String posId) {
        if (com.we.sdk.stubs.StandIn.isEmpty(appId) || com.we.sdk.stubs.StandIn.isEmpty(posId)) {
            return new AdError(INVALID_ID, "app id or pos id is empty");
        }
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
