package com.we.sdk.core.internal.creative.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.we.sdk.core.internal.creative.vast.model.VAST;
import com.we.sdk.core.internal.creative.vast.parser.VastParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VastParserTest {

    @Test
    public void readsListsTextAndAttributesInEveryShape() {
        VAST vast = VastParser.parse("<?xml version=\"1.0\"?><VAST version=\"2.0\"><Ad><InLine>"
                + "<Impression id=\"a\"><![CDATA[http://localhost/imp-a]]></Impression>"
                + "<Impression>http://localhost/imp-b</Impression>"
                + "<Creatives><Creative><Linear>"
                + "<TrackingEvents><Tracking event=\"start\">http://localhost/start</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough id=\"c\">http://localhost/landing</ClickThrough></VideoClicks>"
                + "<MediaFiles>"
                + "<MediaFile type=\"video/mp4\" width=\"100\" height=\"100\">http://localhost/square.mp4</MediaFile>"
                + "<MediaFile type=\"video/mp4\" width=\"1280\" height=\"720\">http://localhost/wide.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        assertEquals("2.0", vast.getVersion());
        VastAd ad = VastAd.create(RuntimeEnvironment.getApplication(), vast);
        assertEquals("[http://localhost/imp-a, http://localhost/imp-b]", ad.getImpressions().toString());
        assertEquals("[http://localhost/start]", ad.getTrackings("start").toString());
        assertEquals("[]", ad.getTrackings("complete").toString());
        assertEquals("http://localhost/landing", ad.getClickThrough());
        assertEquals("the file nearest the screen", "http://localhost/wide.mp4", ad.getMediaFile().getValue());
    }

    @Test
    public void rejectsWhatIsNotPlayableVast() {
        assertNull(VastParser.parse("<html><body>not vast</body></html>"));
        assertNull(VastParser.parse("not xml"));
        assertFalse(VastParser.parse("<VAST version=\"3.0\"><Ad><Wrapper/></Ad></VAST>").isValid());
    }
}
