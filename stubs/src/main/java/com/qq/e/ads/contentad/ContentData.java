/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.contentad;

public class ContentData implements ContentAdData {
    private final String title;

    public ContentData(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
