package com.android.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LCSCacheManagerTest {

    @Test
    public void replyIsReadBackForItsKeyUntilItIsTooOld() {
        Context context = RuntimeEnvironment.getApplication();
        String key = "http://finance.example/apic1/index{\"page\":\"1\"}";
        String reply = "{\"code\":0,\"data\":\"理财师\"}";

        LCSCacheManager.setContentCache(context, reply, key);

        assertEquals(reply, LCSCacheManager.getContentCache(context, key, LCSCacheManager.CONFIG_CACHE_TIMEOUT));
        assertNull(LCSCacheManager.getContentCache(context, key + "{\"page\":\"2\"}"));
        String search = "http://finance.example/apic1/search?keyword=银行";
        LCSCacheManager.setContentCache(context, reply, search);
        assertNull(LCSCacheManager.getContentCache(context, search.replace("银行", "银河")));

        long old = System.currentTimeMillis() - 2 * LCSCacheManager.CONFIG_CACHE_TIMEOUT;
        assertTrue(LCSCacheManager.getCacheFile(context, key).setLastModified(old));
        assertNull(LCSCacheManager.getContentCache(context, key, LCSCacheManager.CONFIG_CACHE_TIMEOUT));
        assertEquals(reply, LCSCacheManager.getContentCache(context, key));
    }
}
