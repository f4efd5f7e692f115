/* Stand-in for QQ sign-in (a sign-in service), plain: what hears its answer. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
