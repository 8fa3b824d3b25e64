/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
