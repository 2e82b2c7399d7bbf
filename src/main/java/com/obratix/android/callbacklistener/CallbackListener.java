/*
 * Receives an SDK call's outcome: result data on success, otherwise an ObraTixError.
 */
package com.obratix.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
	void onSuccess(Bundle data);

	void onFailed(ObraTixError error);

	void onError(ObraTixError error);
}
