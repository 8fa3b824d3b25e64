/*
 * Integer status codes for the download life cycle of a GDT app ad. GDTHelper compares them one
 * exact value at a time.
 */
package com.we.sdk.mediation.helper;

public class GDTAppStatus {

    /**
     * APP 类型广告全部类型
     */
    public static final int IDLE = 0;
    public static final int INSTALLED = 1;
    public static final int UPDATE = 2;
    public static final int ACTIVE = 4;
    public static final int FINISH = 8;
    public static final int FAILED = 16;
    public static final int PAUSED = 32;
    public static final int DELETE = 64;

}
