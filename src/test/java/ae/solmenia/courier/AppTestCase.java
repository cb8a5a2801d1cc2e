/*
 * Base for tests that boot MainActivity under Robolectric and drive plugins the way the web layer
 * does. post writes a bridge message into the WebView's "androidBridge" interface and returns its
 * callback id. answer then polls lastAnswer until the last script the bridge evaluated carries
 * that id. startApp must run first, since every helper reads the activity's bridge.
 */
package ae.solmenia.courier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.getcapacitor.MessageHandler;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as the device does and calls its plugins as JavaScript does, through the bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected final Application application = RuntimeEnvironment.getApplication();
    protected MainActivity activity;
    /**
     * Counts up from one within each test, since JUnit builds a fresh instance per test, so each
     * posted call gets its own id.
     */
    private int lastCallbackId;

    protected void startApp() {
        // Capacitor checks the WebView's version at start.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * options is spliced in as raw text, so it must already be JSON object text such as "{}".
     */
    protected String post(String plugin, String method, String options) {
        String id = String.valueOf(++lastCallbackId);
        ((MessageHandler) shadowOf(activity.getBridge().getWebView()).getJavascriptInterface("androidBridge")).postMessage(
            "{\"type\":\"message\",\"callbackId\":\"" + id + "\",\"pluginId\":\"" + plugin + "\",\"methodName\":\"" + method + "\",\"options\":" + options + "}");
        return id;
    }

    /** Waits for the answer to a call; plugins run on Capacitor's own thread. */
    protected JSONObject answer(String id) throws Exception {
        // With 500 tries and a 10 ms sleep after each miss, it gives up after roughly five
        // seconds.
        for (int tries = 0; tries < 500; tries++, Thread.sleep(10)) {
            JSONObject answer = lastAnswer();
            if (answer != null && answer.getString("callbackId").equals(id)) return answer;
        }
        throw new AssertionError("No answer to call " + id);
    }

    protected JSONObject call(String plugin, String method, String options) throws Exception {
        return answer(post(plugin, method, options));
    }

    /** What JavaScript was last given: window.Capacitor.fromNative(answer). */
    protected JSONObject lastAnswer() throws Exception {
        // Runs the main-thread work the bridge has posted, so its evaluateJavascript has happened
        // before the script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(activity.getBridge().getWebView()).getLastEvaluatedJavascript();
        // For fromNative({...}), keeping what follows the first bracket and dropping the last
        // character leaves the JSON argument. Only the latest script is read, so an answer
        // replaced before polling is not seen.
        return js == null ? null : new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
    }
}
