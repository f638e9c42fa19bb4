/*
 * Chrome client that sends JavaScript alerts to the hosting activity's own dialog and turns
 * page-opened windows into throwaway WebViews. onJsAlert passes a non-empty message to the
 * activity through a showDialogSafe call made by name, then cancels the page's alert, so the
 * WebView's built-in alert dialog never appears. Confirm and prompt calls are only logged and then
 * get the default handling. onCreateWindow returns a fresh WebView whose PopupWebViewClient uses
 * the activity field to open the popup's URL on a separate screen.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DialogChromeClient extends WebChromeClient {

    /**
     * Read by PopupWebViewClient as the context for launching the popup screen; onJsAlert checks
     * it for null and for a finishing state.
     */
    Activity activity;

    public DialogChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger2.logDebug(this + " onJsAlert() message=" + message);

        if (!StringUtil.isEmpty(message) && activity != null
                && !activity.isFinishing()) {
            Bundle b = new Bundle();
            b.putString("MSG", message);

            // The dialog id is read from the DIALOG_JS_ALERT field of the class the page UI
            // manager reports, and it is passed with a bundle that holds the message under MSG.
            Class Extra = PageUiManager.getInstance().getExtraKeyClass();
            Class activityClass = activity.getClass();

            Class[] paramTypes = new Class[]{int.class, Bundle.class};
            Object[] values = new Object[]{
                    ReflectUtil.getField(Extra, "DIALOG_JS_ALERT", null, false),
                    b};

            ReflectUtil.invokeMethodOn(Void.class,
                    activityClass, "showDialogSafe", paramTypes, activity, values);


        }

        // Cancelling and returning true marks the alert as handled, so the page's script resumes
        // even when no dialog was shown, for example for an empty message.
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Logger2.logDebug(this + ",onJsConfirm() message="
                + message);
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Logger2.logDebug(this + ",onJsPrompt() message="
                + message);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }


    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Logger2.logDebug(this
                + ",onCreateWindow() isDialog " + isDialog
                + ", isUserGesture " + isUserGesture + ", resultMsg "
                + resultMsg);
        // The popup WebView gets no settings or chrome client here; it exists only to catch the
        // popup's first navigation.
        WebView returnWebView = new WebView(view.getContext());

        returnWebView.setWebViewClient(new PopupWebViewClient(this));

        ((WebView.WebViewTransport) resultMsg.obj)
                .setWebView(returnWebView);

        // The page's window request waits on this message; it is sent only after setWebView has
        // bound the new WebView as the target window.
        resultMsg.sendToTarget();
        return true;
    }



}
