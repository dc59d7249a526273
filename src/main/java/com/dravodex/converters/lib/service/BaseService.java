package com.dravodex.converters.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.dravodex.converters.lib.Configuration;

public abstract class BaseService extends IntentService
{
  public static final int STATUS_OK = 1, STATUS_ERROR = 101;

  public BaseService() {
    // The worker thread name comes from the stack frame three levels up, so adding a constructor
    // layer changes it.
    super(Thread.currentThread().getStackTrace()[3].getClassName());
  }

  protected static void startHelper(Class<? extends BaseService> serviceClass, Bundle bundle, ResultReceiver receiver)
  {
    // Bundle.EMPTY cannot be written to, so a fresh bundle is made before the callback is added.
    bundle = (bundle==null || bundle==Bundle.EMPTY)?(new Bundle()):bundle;
    Context context = Configuration.getContext();

    Intent intent = new Intent(context, serviceClass);
    // onHandleIntent reads the receiver back under this same key.
    bundle.putParcelable("callback", receiver);
    intent.putExtras(bundle);

    // Failure to start is only logged; the receiver is never called in that case.
    if(context.startService(intent)==null)
      Log.e(Configuration.TAG, "Service " + serviceClass.getName() + " could NOT be started. Perhaps is not defined in AndroidManifest.xml inside <application>");
  }

  /**
   * We get an intent with params (if any), and a Callback-ResultReceiver to send the result
   *
   * You should override onExecuteService method and retrieve any param and set result
   */
  @Override
  protected void onHandleIntent(Intent intent)
  {
    // Retrieve params and callback
    Bundle params = intent.getExtras();
    ResultReceiver receiver = intent.getParcelableExtra("callback");

    // Call to abstract-method
    Bundle response = null;
    try {
      response = onExecuteService(params);
      // A null result becomes an empty bundle. Its "_status" entry, if present, overrides
      // STATUS_OK as the result code.
      response = response == null?Bundle.EMPTY:response;
      int resultCode = response.containsKey("_status")?response.getInt("_status"):STATUS_OK;
      receiver.send(resultCode, response);
    } catch(Throwable ex) {
      // Any throwable from the subclass reaches the caller only as STATUS_ERROR with no details.
      receiver.send(STATUS_ERROR, Bundle.EMPTY);
    }

  }


  /**
   * Override this method
   */
  protected abstract Bundle onExecuteService(Bundle params) throws Throwable;
}
