// Stand-in for the app store's billing (in-app purchase of a membership plan), which can't be had
// here: no store, no account, no payment. It offers the plans and answers every purchase unpaid,
// so nothing here makes the user a paid member (MyApplication.getForeground() stays false).
package billing;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public final class Billing {

    public interface PurchaseListener {
        void onPurchase(boolean paid, String message);
    }

    private Billing() {
    }

    public static List<String> getPlans() {
        return Arrays.asList("3 Months Membership", "6 Months Membership", "12 Months Membership");
    }

    public static void purchase(String plan, PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPurchase(false, "Payment could not be completed: billing is not available"));
    }
}
