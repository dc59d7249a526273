/*
 * Checks how JsonServiceClient reads a reply's code field, and that ServiceExchangeProxy rejects a
 * rate that is not above zero, against a local MockWebServer. Runs as plain JUnit, without
 * Robolectric.
 */
package com.dravodex.converters.lib.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravodex.converters.lib.Configuration;

import org.junit.Rule;
import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class ProxyTest
{
    @Rule
    public MockWebServer server = new MockWebServer();

    /**
     * Queues one reply and returns the JsonClientException the client throws for it; the test
     * fails if none is thrown.
     */
    private JsonServiceClient.JsonClientException jsonServiceError(String body) throws Exception
    {
        server.enqueue(new MockResponse().setBody(body));
        try
        {
            JsonServiceClient.getInstance().get(server.url("/").toString(), null);
        }
        catch (JsonServiceClient.JsonClientException e)
        {
            return e;
        }
        fail("no JsonClientException for " + body);
        // Never reached, since fail throws; it only satisfies the compiler.
        return null;
    }

    @Test
    public void jsonServiceReturnsTheBodyOnlyForCodeOne() throws Exception
    {
        server.enqueue(new MockResponse().setBody("{\"code\": 1, \"rate\": 2.5}"));
        assertEquals("{\"code\": 1, \"rate\": 2.5}", JsonServiceClient.getInstance().get(server.url("/").toString(), null).trim());

        // Any code other than 1 is refused with that code, and the refusal is the service's own,
        // not an outside exception.
        JsonServiceClient.JsonClientException refused = jsonServiceError("{\"code\": 7}");
        assertEquals(7, refused.getCode());
        assertFalse(refused.isCausedByExternalException());

        // A body that is not JSON fails through an external exception.
        assertTrue(jsonServiceError("not json").isCausedByExternalException());
    }

    @Test(expected = WebServiceClient.WebServiceClientException.class)
    public void rateNotAboveZeroFails() throws Exception
    {
        // The BRL entry is negative, so the derived rate is not above zero and get must throw.
        server.enqueue(new MockResponse().setBody("{\"EUR\": 1.0, \"BRL\": -2.0}"));
        Configuration.SERVICE_URL = server.url("/").toString();
        ServiceExchangeProxy.get("EUR", "BRL");
    }
}
