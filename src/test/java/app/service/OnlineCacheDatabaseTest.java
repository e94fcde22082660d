/*
 * Uses OnlineCacheDatabase as a store from path to address. A missing path reads as an empty
 * string, and the newer of two saves for one path wins. deleteByPath returns 2 after two saves, so
 * each save adds a row, and it removes only that path's rows.
 */
package app.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineCacheDatabaseTest {
    @Test
    public void resolvedAddressIsStoredReplacedAndDeleted() {
        OnlineCacheDatabase cache = new OnlineCacheDatabase();
        cache.open(RuntimeEnvironment.getApplication());

        assertEquals("", cache.getValue("stickers/1.png"));
        cache.saveValue("stickers/1.png", "http://127.0.0.1/a/1.png");
        cache.saveValue("stickers/1.png", "http://127.0.0.1/b/1.png");
        cache.saveValue("stickers/2.png", "http://127.0.0.1/b/2.png");

        assertEquals("http://127.0.0.1/b/1.png", cache.getValue("stickers/1.png"));
        assertEquals(2, cache.deleteByPath("stickers/1.png"));
        assertEquals("", cache.getValue("stickers/1.png"));
        assertEquals("http://127.0.0.1/b/2.png", cache.getValue("stickers/2.png"));
    }
}
