/*
 * A process-wide singleton that returns the cached exchange data from ExchangeStorage and, when
 * that data is absent or expired, starts ExchangeUpdateService for a currency pair. The service's
 * result comes back through a ResultReceiver and is fanned out to every registered listener as
 * either a finished or an error callback. Listeners must be registered before the result arrives
 * to hear about it.
 */
package com.dravodex.converters.lib.storagemanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.dravodex.converters.lib.model.ExchangeModel;
import com.dravodex.converters.lib.service.BaseService;
import com.dravodex.converters.lib.service.ExchangeUpdateService;
import com.dravodex.converters.lib.storage.ExchangeStorage;

import java.util.ArrayList;

public class ExchangeStorageManager {
	
	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static ExchangeStorageManager _instance = new ExchangeStorageManager();
	private ArrayList<ExchangeStorageManagerListener> listeners = new ArrayList<ExchangeStorageManagerListener>();
	
	public interface ExchangeStorageManagerListener {
		public void onUpdateFinished();
		public void onUpdateError();
	}
	
	public static ExchangeStorageManager getInstance() {
		return _instance;
	}
	
	private ExchangeStorageManager() {
		
	}
	
	public ExchangeModel get() {
		return ExchangeStorage.get();
	}
	
	public void startUpdate(String fromCurrencyCode, String toCurrencyCode) {
		ExchangeModel exchange = ExchangeStorage.get();
    	// If the cached rate is still fresh, no service is started and no listener is ever called.
    	if ( exchange == null || exchange.isExpired() ) {
    		// new Handler() binds to the calling thread's Looper, so startUpdate needs a Looper
    		// thread, and onReceiveResult runs on that thread.
    		ResultReceiver receiver = new ResultReceiver(new Handler()) {
    			@Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
    				// Any result code other than STATUS_OK, not only one specific failure code, is
    				// reported as an error.
    				if (resultCode != BaseService.STATUS_OK) {
    					reportListenersUpdateError();    					
                    } else {
                    	reportListenersUpdateFinished();
                    }
                }
    		};
        	ExchangeUpdateService.start(fromCurrencyCode, toCurrencyCode, receiver);
    	}
	}
	
	public void registerListener(ExchangeStorageManagerListener listener) {
		// The list allows duplicates, so a listener added twice is notified twice; remove drops
		// one occurrence.
		listeners.add(listener);
	}
	
	public void unregisterListener(ExchangeStorageManagerListener listener) {
		listeners.remove(listener);
	}
	
	private void reportListenersUpdateFinished() {
		for( ExchangeStorageManagerListener listener : listeners ) {
			listener.onUpdateFinished();
		}
	}
	
	private void reportListenersUpdateError() {
		for( ExchangeStorageManagerListener listener : listeners ) {
			listener.onUpdateError();
		}
	}

}
