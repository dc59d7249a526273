/*
 * Runs a background job that downloads the rate between two ids and stores it with the current
 * time.
 */
package com.dravodex.converters.lib.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravodex.converters.lib.model.ExchangeModel;
import com.dravodex.converters.lib.proxy.ServiceExchangeProxy;
import com.dravodex.converters.lib.storage.ExchangeStorage;

import java.util.Date;

public class ExchangeUpdateService extends BaseService
{
  public static void start(String srcId, String dstId, ResultReceiver receiver)
  {
    Bundle params = new Bundle();
    params.putString("src_id", srcId);
    params.putString("dst_id", dstId);
    // The "src_id" and "dst_id" keys must match the ones read in onExecuteService.
    startHelper(ExchangeUpdateService.class, params, receiver);
  }

  @Override
  protected Bundle onExecuteService(Bundle params) throws Throwable
  {
    String src_id = params.getString("src_id"),
           dst_id = params.getString("dst_id");

    Double conversion = ServiceExchangeProxy.get(src_id, dst_id);
    ExchangeStorage.put(new ExchangeModel(conversion, new Date()));

    // The result has no "_status" key, so BaseService reports STATUS_OK; any exception thrown
    // above makes it report STATUS_ERROR instead.
    return Bundle.EMPTY;
  }
}
