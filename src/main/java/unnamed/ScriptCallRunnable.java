/*
 * Builds a javascript: URL that calls a named page function with the given arguments and loads it
 * in the container's web view; callJs posts it. Strings become single-quoted literals, Integer and
 * Long values are written as digits, and any other value, null included, is logged and left out.
 */
package unnamed;

final class ScriptCallRunnable implements Runnable {

    private final Object[] args;
    final WebContainerLayout owner;
    private final String functionName;

    ScriptCallRunnable(WebContainerLayout owner, Object[] args, String functionName) {
        this.args = args;
        this.owner = owner;
        this.functionName = functionName;
    }

    @Override
    public final void run() {
        String params = "";
        if (this.args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg instanceof CharSequence) {
                    // escape so the argument stays inside its quoted JavaScript string literal
                    String text = arg.toString().replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    params = params + "'" + text + "'";
                } else {
                    // Example: args {"a'b", 7} produce params 'a\'b',7 and the URL
                    // javascript:fn('a\'b',7).
                    if (!(arg instanceof Integer)) {
                        if (!(arg instanceof Long)) {
                            Logger2.logDebug("Unsupport datatype " + arg);
                            continue;
                        }
                    }
                    params = params + arg + "";
                }

                if (i != args.length - 1) {
                    params = params + ",";
                }
            }
        }

        // With no usable arguments, the function is called with an empty argument list.
        if (!params.equals("") && !params.equals(",")) {
            owner.loaded = false;
            Logger2.logDebug("loadUrl " + String.format("javascript:%s(%s)", functionName, params));
            owner.webView.loadUrl(String.format("javascript:%s(%s)", functionName, params));
        } else {
            owner.loaded = false;
            Logger2.logDebug("loadUrl " + String.format("javascript:%s()", functionName));
            owner.webView.loadUrl(String.format("javascript:%s()", functionName));
        }
    }
}
