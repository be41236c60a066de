/*
 * Callback pair for a request: success gets the URL and result; failure gets a message.
 */
package com.ls.realtimetranslation.util.network;

public interface OnDataListener {

	public abstract void onSuccess(String url, Object json);

	public abstract void onFailure(String errorMessage);

}
