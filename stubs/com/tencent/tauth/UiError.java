/* Stand-in for QQ sign-in (a sign-in service), plain: an error it reports. */
package com.tencent.tauth;

public class UiError {

    public String errorDetail;
}
