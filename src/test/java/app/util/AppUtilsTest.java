/*
 * Checks AppUtils' URL helpers against fixed strings, one group of assertions per helper.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void segmentUrlRules() {
        assertEquals("http://cdn.example:8080", AppUtils.extractOrigin(" http://cdn.example:8080/v/a.m3u8"));
        assertEquals("https://cdn.example", AppUtils.extractOrigin("https://cdn.example:443/v/a.m3u8"));
        assertEquals("http://cdn_1.example:81", AppUtils.extractOrigin("cdn_1.example:81/v/a.m3u8"));
        assertNull(AppUtils.extractOrigin("   "));

        // Keeps the URL up to the last slash of its path, dropping the query; text without a URL
        // comes back unchanged.
        assertEquals("http://h:81/v/x/", AppUtils.stripUrlFilename("http://h:81/v/x/a.m3u8?t=1"));
        assertEquals("http://h/", AppUtils.stripUrlFilename("http://h/a.m3u8"));
        assertEquals("no url", AppUtils.stripUrlFilename("no url"));

        // An extension needs a character after the last dot of the last path segment; a dot in an
        // earlier segment or in the query does not count.
        assertTrue(AppUtils.hasFileExtension("http://h/v/clip.mp4"));
        assertTrue(AppUtils.hasFileExtension("http://h/v/.a"));
        assertFalse(AppUtils.hasFileExtension("http://h/v/clip."));
        assertFalse(AppUtils.hasFileExtension("http://h/v.d/?f=a.ts"));

        // Query and fragment are dropped; a space is left as it is.
        assertEquals("http://h/v/seg.ts", AppUtils.normalizeUri("http://h/v/seg.ts?token=1#t"));
        assertEquals("http://h/a b", AppUtils.normalizeUri("http://h/a b"));
    }
}
