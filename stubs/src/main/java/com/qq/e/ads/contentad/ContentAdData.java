/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.contentad;

/**
 * An item of a content page: an article (ContentData) or an ad (NativeMediaADData).
 */
public interface ContentAdData {
    String getTitle();
}
