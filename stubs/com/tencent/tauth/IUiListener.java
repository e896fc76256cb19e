// Stand-in of the QQ SDK's IUiListener: the outcome of a QQ login or share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
