/*
 * Calls HttpManager.doHttpDeal directly with two API objects and a listener that records which
 * callback fired. The first test checks that data is unwrapped for a newer version and that a bad
 * version string ends in an error with the server's message toasted. The second test checks three
 * things: a repeated cacheable request is answered from the stored reply, an expired stored reply
 * still answers when the network fails, and an uncacheable request then fails with an IOException.
 * The network failure comes from pointing http.proxyPort at a port that was just closed, and the
 * old value is restored in finally.
 */
package com.talratix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.talratix.AppTest;
import com.talratix.entities.NewsChannelEntity;
import com.talratix.entities.UpdateEntity;
import com.talratix.http.api.CheckUpdateApi;
import com.talratix.http.api.NewSlideListApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.UpdateExceptionTopNews;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

/** The rx-retrofit core under every job: {status, info, data} unwrapped, errors delivered, answers cached. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest extends AppTest {

    /** What one request's listener heard. */
    static class Heard<T> extends HttpOnNextListener<T> {
        /**
         * next, cached and error each keep the last value passed to onNext, onCacheNext and
         * onError. answered becomes true as soon as any one is set, and waitFor polls it.
         */
        T next;
        String cached;
        Throwable error;

        @Override
        public void onNext(T t) {
            next = t;
        }

        @Override
        public void onCacheNext(String json) {
            cached = json;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        boolean answered() {
            return next != null || cached != null || error != null;
        }
    }

    @Test
    public void theDataReachesOnNextAndAFailingStatusReachesOnErrorWithTheServersMessageToasted() {
        JsonObject update = server.config().getAsJsonObject("update");
        String version = update.get("version").getAsString();
        update.addProperty("version", "2");
        try {
            Heard<UpdateEntity> newer = new Heard<>();
            // Installed version "1" against the served "2" yields an UpdateEntity whose fields
            // copy the served update block.
            HttpManager.getInstance().doHttpDeal(checkUpdate(newer, "1"));
            assertTrue(waitFor(newer::answered));
            assertEquals("2", newer.next.getVersion());
            assertEquals(update.get("filename").getAsString(), newer.next.getFilename());
        } finally {
            update.addProperty("version", version);
        }
        Heard<UpdateEntity> wrong = new Heard<>();
        // An empty installed version makes the request fail. The error arrives as
        // UpdateExceptionTopNews, and the message shown is 版本号错误.
        HttpManager.getInstance().doHttpDeal(checkUpdate(wrong, ""));
        assertTrue(waitFor(wrong::answered));
        assertTrue(wrong.error instanceof UpdateExceptionTopNews);
        assertEquals("版本号错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoredAnswerServesWithinItsTimeAndStandsInWhenTheServerCannotBeReached() throws IOException {
        Heard<List<NewsChannelEntity>> first = new Heard<>();
        HttpManager.getInstance().doHttpDeal(channels(first));
        assertTrue(waitFor(first::answered));
        assertTrue(first.next.size() > 0);
        String name = first.next.get(0).getChannelname();

        Heard<List<NewsChannelEntity>> second = new Heard<>();
        // The same method is asked again within its cache time. onNext must not fire, and
        // onCacheNext must receive raw JSON containing the first channel's name.
        HttpManager.getInstance().doHttpDeal(channels(second));
        assertTrue(waitFor(second::answered));
        assertNull(second.next);
        assertTrue(second.cached, second.cached.contains(name));

        String proxyPort = System.getProperty("http.proxyPort");
        int closed;
        // Port 0 binds any free port. The socket closes at the end of the try block, so nothing
        // listens on that port and connections through it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            Heard<List<NewsChannelEntity>> offline = new Heard<>();
            NewSlideListApi stale = channels(offline);
            // A network time of 0 makes the stored reply count as expired, which forces a network
            // attempt. When that attempt fails, the stored reply must answer, and onError must not
            // fire.
            stale.setCookieNetWorkTime(0);
            HttpManager.getInstance().doHttpDeal(stale);
            assertTrue(waitFor(offline::answered));
            assertNull(offline.error);
            assertTrue(offline.cached.contains(name));

            Heard<List<NewsChannelEntity>> uncached = new Heard<>();
            NewSlideListApi plain = channels(uncached);
            // With caching off there is nothing to fall back on. The refused connection must
            // surface as an IOException, and the network-down toast must be shown.
            plain.setCache(false);
            HttpManager.getInstance().doHttpDeal(plain);
            assertTrue(waitFor(uncached::answered));
            assertTrue(String.valueOf(uncached.error), uncached.error instanceof IOException);
            assertEquals("网络中断，请检查您的网络状态", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    /**
     * Builds the update check with no progress dialog and the given installed version. The second
     * constructor argument is passed as null.
     */
    private static CheckUpdateApi checkUpdate(HttpOnNextListener<UpdateEntity> listener, String installed) {
        CheckUpdateApi api = new CheckUpdateApi(listener, null);
        api.setShowProgress(false);
        api.setVersion(installed);
        return api;
    }

    /** As the news tab asks for its channels: cached under "getChannels". */
    private static NewSlideListApi channels(HttpOnNextListener<List<NewsChannelEntity>> listener) {
        // The method name set here is also the cache key, so the second and later calls find the
        // first call's stored reply.
        NewSlideListApi api = new NewSlideListApi(listener, null);
        api.setShowProgress(false);
        api.setMothed("getChannels");
        api.setCache(true);
        return api;
    }
}
