/*
 * Computes the rate between two ids from one downloaded JSON table of per-id values. Every failure
 * is wrapped in WebServiceClientException.
 */
package com.dravodex.converters.lib.proxy;

import com.dravodex.converters.lib.Configuration;

import org.json.JSONObject;

public class ServiceExchangeProxy
{
  public static Double get(String srcId, String dstId) throws WebServiceClient.WebServiceClientException, JsonServiceClient.JsonClientException
  {
    WebServiceClient client = new WebServiceClient();

    String response = client.get(Configuration.SERVICE_URL, null);
    Double exchangeRate = 1.0;
    try
    {
      JSONObject json = new JSONObject(response);
      double conv_src = json.getDouble(srcId),
             conv_dst = json.getDouble(dstId);
      // The rate is dst over src: values of 2.0 and 3.0 give 1.5.
      exchangeRate = conv_dst/conv_src;
      if (exchangeRate<=0.0)
        throw client.new WebServiceClientException(new Exception());
    } catch (Throwable ex) {
      // Also catches the non-positive throw above, so callers always receive a wrapped cause.
      throw client.new WebServiceClientException(ex);
    }

    return exchangeRate;
  }
}
