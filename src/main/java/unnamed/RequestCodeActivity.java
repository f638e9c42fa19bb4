/*
 * Checks request codes before intent-sender launches and sends back presses straight to the
 * inherited onBackPressed.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.support.annotation.Nullable;

abstract class RequestCodeActivity extends BaseActivity {
    boolean resultDelivered;

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, @Nullable Intent fillInIntent,
            int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        if (!resultDelivered && requestCode != -1) {
            checkRequestCode(requestCode);
        }
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    void handleBackPressed() {
        super.onBackPressed();
    }

    static void checkRequestCode(int requestCode) {
        // Only the lower 16 bits may be set: 0xFFFF passes and 0x10000 throws. Any negative code
        // other than -1 also throws, because its high bits are set. The caller skips the check for
        // -1 and once resultDelivered is true.
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }
}
