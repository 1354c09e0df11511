/*
 * Wraps another DFPInfoProvider so callers can use it even when none was supplied. Each getter
 * forwards to the wrapped provider and returns its result as is, or the literal "unknown" when the
 * wrapped provider is null.
 */
package com.meituan.android.common.dfingerprint.collection.workers;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;

public class ProviderWorker implements DFPInfoProvider {

    /**
     * Stays null when the constructor receives null, which switches every getter to the fallback.
     */
    private DFPInfoProvider worker = null;
    /**
     * Fallback for all eight getters; a null returned by the wrapped provider is passed through,
     * not replaced by this value.
     */
    private String UNKNOWN = "unknown";

    public ProviderWorker(DFPInfoProvider worker){
        if (worker != null){
            this.worker = worker;
        }
       }

    @Override
    public String getMagicNumber(){
        
        if (worker == null) {
        	return UNKNOWN;
        }

        String _result = worker.getMagicNumber();

        return _result;
    }

    @Override
    public String getPushToken(){
        
        if (worker == null) {
        	return UNKNOWN;
        }

        String _result = worker.getPushToken();

        return _result;
    }

    @Override
    public String getChannel(){
        
        if (worker == null) {
        	return UNKNOWN;
        }

        String _result = worker.getChannel();

        return _result;
        
    }

    @Override
    public String getUUID(){
        
        if (worker == null) {
        	return UNKNOWN;
        }

        String _result = worker.getUUID();

        return _result;

    }

    @Override
    public String source(){
        
        if (worker == null) {
        	return UNKNOWN;
        }

        String _result = worker.source();

        return _result;

    }

    @Override
    public String business(){
        
        if (worker == null) {
        	return UNKNOWN;
        }

        String _result = worker.business();

        return _result;

    }

    @Override
    public String dpid(){
        
        if (worker == null) {
        	return UNKNOWN;
        }

        String _result = worker.dpid();

        return _result;
    }

    @Override
    public String optional(){
        
        if (worker == null) {
        	return UNKNOWN;
        }

        String _result = worker.optional();

        return _result;
    }
}
