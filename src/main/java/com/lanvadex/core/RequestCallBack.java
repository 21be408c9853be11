/*
 * Outcomes of an SDK server request; ZsPlatform.pay treats a timeout as an error.
 */
package com.lanvadex.core;

public interface RequestCallBack {
	void onRequestTimeout(String message);

	void onRequestSuccess(String content);

	void onRequestError(String message);
}
