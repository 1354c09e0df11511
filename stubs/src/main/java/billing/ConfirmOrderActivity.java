/*
 * Stand-in for the host app's order and payment screen, which the online movie page opens by the link
 * meituanmovie://www.meituan.com/deal/confirm_order (MediumRouter.submitDeal). No payment service is here:
 * every order answers unpaid (RESULT_CANCELED), so the page keeps its buy button.
 */
package billing;

import android.app.Activity;
import android.os.Bundle;

public class ConfirmOrderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
