/*
 * Fetches a URL through one WebServiceClient owned by a shared singleton, and accepts the JSON
 * reply only when its integer "code" field equals JSON_SERVICE_CODE_OK. Any other code raises
 * JsonClientException carrying that code. Transport errors pass through unchanged as
 * WebServiceClientException.
 */
package com.dravodex.converters.lib.proxy;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonServiceClient
{
	public final static int JSON_SERVICE_CODE_OK = 1;

	private WebServiceClient webServiceClient = null;

	private static JsonServiceClient _instance = new JsonServiceClient();

	private JsonServiceClient()
	{
		webServiceClient = new WebServiceClient();
	}

	public static JsonServiceClient getInstance()
	{
		return _instance;
	}

	public String get(String url, Hashtable<String, String> params) throws WebServiceClient.WebServiceClientException, JsonClientException
	{
		String jsonResponse = webServiceClient.get(url, params);

		try 
		{
			JSONObject jsonObj = new JSONObject(jsonResponse);
			int status_code = jsonObj.getInt("code"); 
			if (status_code==JSON_SERVICE_CODE_OK)
				return jsonResponse;
			else
				throw new JsonClientException(status_code);
		} 
		catch (JSONException e) 
		{
			// Malformed JSON, or a missing or non-integer "code", ends up here, wrapped as an
			// external cause.
			throw new JsonClientException(e);
		}
	}

	public class JsonClientException extends Exception
	{
		private static final long serialVersionUID = -933473925873680262L;

		/**
		 * Stays at JSON_SERVICE_CODE_OK when the cause constructor is used, so check
		 * isCausedByExternalException before relying on getCode.
		 */
		private int code = JSON_SERVICE_CODE_OK;
		private boolean causedByExternalException = false;

		public JsonClientException(int code)
		{
			this.code = code;
		}

		public JsonClientException(Throwable cause)
		{
			super(cause);
			causedByExternalException = true;
		}

		public boolean isCausedByExternalException()
		{
			return causedByExternalException;
		}

		public int getCode()
		{
			return this.code;
		}
	}
}
