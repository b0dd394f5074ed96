package com.selvetor.kdec.controller;

/**
 * KDEC Retrofit Callback.
 * 
 * 
 */
public interface KdecCallback<T>{

	/**
	 * KdecService Call back for successful results.
	 *
     * @param t the data type parameter.
	 */
	public void success(T t);

    /**
     * KdecService Call back for failed operations.
     *
     * @param e the failure exception.
     */
    public void failure(Exception e);
}
