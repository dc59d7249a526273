/*
 * Performs blocking HTTP GET requests with OkHttp and returns the body as text, turning every
 * failure into WebServiceClientException. get builds the query string, checks the status and the
 * body, then passes the stream to inputStreamToString. That method reads the stream line by line
 * and closes it.
 */
package com.dravodex.converters.lib.proxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WebServiceClient
{
  private final OkHttpClient client;

  public WebServiceClient() {
    // Connecting waits up to 20 seconds; writing and reading wait up to 30 seconds each.
    client = new OkHttpClient.Builder()
    .connectTimeout(20, TimeUnit.SECONDS)
    .writeTimeout(30, TimeUnit.SECONDS)
    .readTimeout(30, TimeUnit.SECONDS)
    .build();
  }

  public String get(String url, Hashtable<String, String> params) throws WebServiceClientException
  {
    Response response = null;

    // Keys and values are appended unencoded, in Hashtable iteration order, and leave a trailing
    // ampersand: {a=1} turns "u" into "u?a=1&".
    if ((params != null) && (!params.isEmpty()))
    {
      url = url + "?";
      Iterator<Map.Entry<String, String>> itr = params.entrySet().iterator();
      while (itr.hasNext())
      {
        Map.Entry<String, String> paramEntry = itr.next();
        url = url + paramEntry.getKey() + "=" + paramEntry.getValue() + "&";
      }

    }
    try
    {
      Request.Builder builder = new Request.Builder().url(url);
      builder.addHeader("Referer", "http://vendor.example");
      Request request = builder.build();
      response = client.newCall(request).execute();

      // Non-2xx statuses become a wrapped cause, so getHttpStatus stays 0.
      if(!response.isSuccessful())
        throw new Exception("Received http response: " + response.code());

      ResponseBody body = response.body();
      if(body==null)
        throw new Exception("Empty response body");

      // On success the response is not closed here; its stream is closed when inputStreamToString
      // closes the reader.
      return inputStreamToString(body.byteStream());

    }
    catch (Throwable ex)
    {
      // Releases the connection on the failure paths that come after a response was obtained.
      if(response!=null)
        response.close();

      throw new WebServiceClientException(ex);
    }

  }

  public String inputStreamToString(InputStream inputStream) throws WebServiceClientException
  {
    BufferedReader r = null;
    try
    {
      // Decodes the bytes with the platform default charset.
      r = new BufferedReader(new InputStreamReader(inputStream));
      StringBuilder total = new StringBuilder("");
      // Every line, including the last, gets the platform separator, so a two-line body comes back
      // with a separator after each line.
      String line, newLine = System.getProperty("line.separator");

      while ((line = r.readLine()) != null)
        total.append(line).append(newLine);

      return total.toString();
    }
    catch (IOException e)
    {
      throw new WebServiceClientException(e);
    }
    finally
    {
      try
      {
        // Close failures are ignored, so they do not replace the read result or an earlier
        // exception.
        if (r != null) r.close();
      }
      catch (IOException e) {}
    }
  }

  /**
   * Inner class, so instances need an enclosing WebServiceClient (hence client.new in
   * ServiceExchangeProxy).
   */
  public class WebServiceClientException extends Exception
  {
    private static final long serialVersionUID = 2888251573061355404L;
    private int httpStatus = 0;
    /**
     * Set only by the cause constructor, which separates wrapped failures from failures that carry
     * only a status.
     */
    private boolean causedByExternalException = false;

    public WebServiceClientException(int httpStatus)
    {
      this.httpStatus = httpStatus;
    }

    public WebServiceClientException(Throwable cause)
    {
      super(cause);
      causedByExternalException = true;
    }

    public boolean isCausedByExternalException()
    {
      return causedByExternalException;
    }

    public int getHttpStatus()
    {
      return httpStatus;
    }
  }
}
