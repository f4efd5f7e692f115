/*
 * Runs an Alipay payment for an order string and reports the outcome through PayCallback.
 * PayTask.payV2 blocks until the user finishes, so pay moves the work to a worker thread through
 * XHandler when it is called on the main thread. The callback then runs on the thread that did the
 * payment.
 */
package cn.sydador.poetry.ali;

import android.app.Activity;
import android.os.Looper;

import cn.sydador.poetry.util.XHandler;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPay {

    private static final String PAY_OK = "9000";

    public static void pay(final Activity activity, final String orderString, final PayCallback callback) {
        final Thread ct = Thread.currentThread();
        final Thread mainThread = Looper.getMainLooper().getThread();
        // The main thread is detected by comparing thread names; a call from any other thread pays
        // directly on that thread.
        if (ct.getName().equals(mainThread.getName())) {
            XHandler.runOnWorkingThread(new Runnable() {
                @Override
                public void run() {
                    payWithOrderString(activity, orderString, callback);
                }
            });
        } else {
            payWithOrderString(activity, orderString, callback);
        }
    }

    private static void payWithOrderString(Activity activity, String orderString, PayCallback callback) {
        PayTask alipay = new PayTask(activity);
        // true asks the SDK to show its loading UI; the call returns only after the payment flow
        // ends.
        Map<String, String> result = alipay.payV2(orderString, true);

        String resultStatus = result.get("resultStatus");
        // Only "9000" counts as success. Any other status is passed on with success false,
        // including null when "resultStatus" is missing, since PAY_OK.equals(null) is false.
        if (PAY_OK.equals(resultStatus)) {
            if (callback != null) {
                callback.callback(true, "success");
            }
        } else {
            if (callback != null) {
                callback.callback(false, resultStatus);
            }
        }
    }

    public interface PayCallback {
        void callback(boolean success, String result);
    }
}
