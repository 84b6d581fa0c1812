/*
 * Tests IPHelper's public-address lookup without reaching the real network. The JVM proxy
 * properties are set before each test and cleared after it, so the lookup's plain-HTTP request
 * lands on MockWebServer. The server answers with a JavaScript assignment that wraps a JSON
 * object.
 */
package com.iot.minimalism.life.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lookup's fixed host is answered by MockWebServer acting as the HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class IPHelperTest {

    private static final String ANSWER =
            "var returnCitySN = {\"cip\": \"198.51.100.23\", \"cid\": \"110000\", \"cname\": \"北京市\"};";

    private final MockWebServer server = new MockWebServer();

    @Before
    public void proxyThroughServer() throws Exception {
        server.start();
        // HttpURLConnection reads these properties for http URLs, so the request reaches the
        // server with the full URL in its request line.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stop() throws Exception {
        // The properties are cleared so later tests in the same JVM connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    @Test
    public void netIpIsTheCipOfTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody(ANSWER));
        assertEquals("198.51.100.23", IPHelper.getNetIp());
        // Through a proxy, the request line carries the absolute URL, which shows the lookup's
        // fixed host and path.
        assertEquals("GET http://pv.sohu.com/cityjson HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    public void jsonNetIpIsTheWholeObject() throws Exception {
        server.enqueue(new MockResponse().setBody(ANSWER));
        // The object between the braces is returned whole, so fields other than cip, such as
        // cname, stay readable.
        JSONObject json = IPHelper.getJsonNetIp();
        assertEquals("198.51.100.23", json.getString("cip"));
        assertEquals("北京市", json.getString("cname"));
    }

    @Test
    public void anAnswerWithoutCipGivesNull() {
        server.enqueue(new MockResponse().setBody("var returnCitySN = {\"cid\": \"110000\"};"));
        // Two answers are queued because each of the two calls below makes its own request.
        server.enqueue(new MockResponse().setBody("var returnCitySN = {\"cid\": \"110000\"};"));
        assertNull(IPHelper.getNetIp());
        assertNull(IPHelper.getJsonNetIp());
    }
}
