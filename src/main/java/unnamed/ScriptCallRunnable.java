package unnamed;

final class ScriptCallRunnable implements Runnable {

    private final Object[] args;
    final WebContainerLayout owner;
    private final String functionName;

    ScriptCallRunnable(WebContainerLayout owner, Object[] paramObjects, String functionName) {
        this.args = paramObjects;
        this.owner = owner;
        this.functionName = functionName;
    }

    @Override
    public final void run() {
        String resArr = "";
        if (this.args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                Object localObject = args[i];
                if ((localObject instanceof CharSequence)) {
                    // escape so the argument stays inside its quoted JavaScript string literal
                    String text = localObject.toString().replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    resArr = resArr + "'" + text + "'";
                } else {
                    if (!(localObject instanceof Integer)) {
                        if (!(localObject instanceof Long)) {
                            Logger2.logDebug("Unsupport datatype " + localObject);
                            continue;
                        }
                    }
                    resArr = resArr + localObject + "";
                }

                if (i != args.length - 1) {
                    resArr = resArr + ",";
                }
            }
        }

        if (!resArr.equals("") && !resArr.equals(",")) {
            owner.loaded = false;
            Logger2.logDebug("loadUrl " + String.format("javascript:%s(%s)", new Object[]{functionName, resArr}));
            owner.webView.loadUrl(String.format("javascript:%s(%s)", new Object[]{functionName, resArr}));
        } else {
            owner.loaded = false;
            Logger2.logDebug("loadUrl " + String.format("javascript:%s()", new Object[]{functionName}));
            owner.webView.loadUrl(String.format("javascript:%s()", new Object[]{functionName}));
        }
    }
}
