/*
 * Stand-in for the WebView's JavaScript engine and printing: Robolectric runs no JavaScript, so this
 * shadow of android.webkit.WebView runs the loaded page's inline scripts and evaluateJavascript in
 * Mozilla Rhino, with the objects given to addJavascriptInterface, calls the WebViewClient's
 * onPageFinished, and prints the loaded HTML to a PDF with Apache PDFBox (see PlainHtmlPdf).
 * Applied to every test by src/test/resources/robolectric.properties.
 */
package stubs.webview;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(value = WebView.class)
public class ShadowScriptWebView extends ShadowWebView {

    private static final Pattern SCRIPT =
            Pattern.compile("<script\\b([^>]*)>(.*?)</script\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SCRIPT_TYPE =
            Pattern.compile("\\btype\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern SCRIPT_SRC = Pattern.compile("\\bsrc\\s*=", Pattern.CASE_INSENSITIVE);

    @RealObject
    private WebView realView;

    private final Map<String, Object> interfaces = new LinkedHashMap<>();
    private final List<Object[]> pendingScripts = new ArrayList<>();
    /** The page's global scope; a new page load gives a new one, as in a browser. */
    private ScriptableObject scope;
    private String loadedHtml;

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        synchronized (this) {
            interfaces.put(name, object);
        }
    }

    @Implementation
    @Override
    protected void removeJavascriptInterface(String name) {
        super.removeJavascriptInterface(name);
        synchronized (this) {
            interfaces.remove(name);
        }
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                       String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        final String url = baseUrl != null ? baseUrl : "about:blank";
        List<Object[]> queued;
        synchronized (this) {
            loadedHtml = data != null ? data : "";
            // Like a WebView, the objects added so far become visible with this page load.
            scope = newPageScope();
            Matcher m = SCRIPT.matcher(loadedHtml);
            int n = 0;
            while (m.find()) {
                n++;
                String attrs = m.group(1);
                Matcher type = SCRIPT_TYPE.matcher(attrs);
                if (type.find() && !type.group(1).toLowerCase().contains("javascript")
                        && !type.group(1).equalsIgnoreCase("module")) {
                    continue;
                }
                // A WebView would fetch and run a script that has a src attribute. This stub skips
                // it with a note on stderr, so page code that needs an external library will not
                // find it.
                if (SCRIPT_SRC.matcher(attrs).find()) {
                    System.err.println("WebView stand-in: external script not loaded: <script" + attrs + ">");
                    continue;
                }
                // Inline scripts run synchronously inside loadDataWithBaseURL, before it returns,
                // whereas a WebView runs them later during its own load. A module-typed script is
                // evaluated here as a plain script, without module semantics.
                run(m.group(2), url + "#script" + n);
            }
            queued = new ArrayList<>(pendingScripts);
            pendingScripts.clear();
        }
        for (Object[] p : queued) {
            evaluateJavascript((String) p[0], castCallback(p[1]));
        }
        // A WebView reports the finished load asynchronously, so a client set after loading still hears it.
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onPageFinished(realView, url);
            }
        });
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
        String result;
        synchronized (this) {
            if (scope == null) {
                pendingScripts.add(new Object[]{script, resultCallback});
                return;
            }
            // A WebView requires its methods to be called on the thread that created it. This stub
            // evaluates from any thread without that check.
            result = run(script, "evaluateJavascript");
        }
        if (resultCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> resultCallback.onReceiveValue(result));
        }
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return new HtmlPrintAdapter(documentName);
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter() {
        return createPrintDocumentAdapter("default");
    }

    @SuppressWarnings("unchecked")
    private static ValueCallback<String> castCallback(Object callback) {
        return (ValueCallback<String>) callback;
    }

    private static Context enterContext() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setOptimizationLevel(-1);
        return cx;
    }

    private ScriptableObject newPageScope() {
        Context cx = enterContext();
        try {
            ScriptableObject global = cx.initStandardObjects();
            ScriptableObject.putProperty(global, "window", global);
            Scriptable console = cx.newObject(global);
            // Only these five console methods exist, and they print to standard output. A WebView
            // passes console messages to its WebChromeClient's onConsoleMessage instead, which is
            // never called here.
            for (String level : new String[]{"log", "info", "warn", "error", "debug"}) {
                ScriptableObject.putProperty(console, level, new ConsoleFunction(global, level));
            }
            ScriptableObject.putProperty(global, "console", console);
            for (Map.Entry<String, Object> e : interfaces.entrySet()) {
                ScriptableObject.putProperty(global, e.getKey(), bridge(cx, global, e.getValue()));
            }
            return global;
        } finally {
            Context.exit();
        }
    }

    /** The object's @JavascriptInterface methods as functions of a plain JS object, as a WebView injects them. */
    private static Scriptable bridge(Context cx, ScriptableObject global, Object target) {
        Scriptable object = cx.newObject(global);
        Map<String, List<Method>> byName = new LinkedHashMap<>();
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                byName.computeIfAbsent(method.getName(), k -> new ArrayList<>()).add(method);
            }
        }
        for (Map.Entry<String, List<Method>> e : byName.entrySet()) {
            ScriptableObject.putProperty(object, e.getKey(), new BridgeFunction(global, target, e.getKey(), e.getValue()));
        }
        return object;
    }

    /** Runs a script in the page scope and gives its value as JSON text, or "null". Script errors are logged. */
    private String run(String source, String sourceName) {
        Context cx = enterContext();
        try {
            Object value = cx.evaluateString(scope, source, sourceName, 1, null);
            if (value == null || value instanceof Undefined) {
                return "null";
            }
            Object json = NativeJSON.stringify(cx, scope, value, null, null);
            return json instanceof String ? (String) json : "null";
        } catch (RhinoException e) {
            System.err.println("WebView stand-in: uncaught script error in " + sourceName + ": " + e.details()
                    + " (" + e.sourceName() + ":" + e.lineNumber() + ")");
            return "null";
        } catch (RuntimeException e) {
            System.err.println("WebView stand-in: script failed in " + sourceName + ": " + e);
            return "null";
        } finally {
            Context.exit();
        }
    }

    private static final class ConsoleFunction extends BaseFunction {
        private final String level;

        ConsoleFunction(Scriptable scope, String level) {
            this.level = level;
            ScriptRuntime.setFunctionProtoAndParent(this, scope);
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            StringBuilder line = new StringBuilder("console.").append(level).append(':');
            for (Object arg : args) {
                line.append(' ').append(Context.toString(arg));
            }
            System.out.println(line);
            return Undefined.instance;
        }
    }

    private static final class BridgeFunction extends BaseFunction {
        private final Object target;
        private final String name;
        private final List<Method> methods;

        BridgeFunction(Scriptable scope, Object target, String name, List<Method> methods) {
            this.target = target;
            this.name = name;
            this.methods = methods;
            ScriptRuntime.setFunctionProtoAndParent(this, scope);
        }

        @Override
        public String getFunctionName() {
            return name;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            Method method = null;
            for (Method m : methods) {
                if (m.getParameterCount() == args.length) {
                    method = m;
                }
            }
            if (method == null) {
                throw ScriptRuntime.constructError("Error", "Method not found: " + name + " with " + args.length + " arguments");
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] javaArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                javaArgs[i] = toJava(args[i], types[i]);
            }
            try {
                method.setAccessible(true);
                // The Java method runs on the thread evaluating the script, which is the caller of
                // loadDataWithBaseURL or evaluateJavascript. A WebView calls interface methods on
                // a background thread of its own.
                Object result = method.invoke(target, javaArgs);
                if (result == null) {
                    return method.getReturnType() == void.class ? Undefined.instance : null;
                }
                if (result instanceof String || result instanceof Boolean) {
                    return result;
                }
                if (result instanceof Number) {
                    return ((Number) result).doubleValue();
                }
                return Context.javaToJS(result, scope);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
                throw ScriptRuntime.constructError("Error", "Java exception was raised during method invocation");
            } catch (IllegalAccessException e) {
                throw ScriptRuntime.constructError("Error", "Method not accessible: " + name);
            }
        }

        private static Object toJava(Object arg, Class<?> type) {
            boolean missing = arg == null || arg instanceof Undefined;
            if (type == String.class) {
                return missing ? null : Context.toString(arg);
            }
            if (type == int.class || type == Integer.class) {
                return missing ? (type == int.class ? 0 : null) : (int) Context.toNumber(arg);
            }
            if (type == long.class || type == Long.class) {
                return missing ? (type == long.class ? 0L : null) : (long) Context.toNumber(arg);
            }
            if (type == double.class || type == Double.class) {
                return missing ? (type == double.class ? 0d : null) : Context.toNumber(arg);
            }
            if (type == float.class || type == Float.class) {
                return missing ? (type == float.class ? 0f : null) : (float) Context.toNumber(arg);
            }
            if (type == boolean.class || type == Boolean.class) {
                return missing ? (type == boolean.class ? false : null) : Context.toBoolean(arg);
            }
            return missing ? null : Context.jsToJava(arg, type);
        }
    }

    /** Prints the last HTML given to loadDataWithBaseURL, as a WebView's print adapter does. */
    private final class HtmlPrintAdapter extends PrintDocumentAdapter {
        private final String documentName;
        private PrintAttributes attributes;

        HtmlPrintAdapter(String documentName) {
            this.documentName = documentName;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            attributes = newAttributes;
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            Handler main = new Handler(Looper.getMainLooper());
            if (cancellationSignal != null && cancellationSignal.isCanceled()) {
                main.post(callback::onWriteCancelled);
                return;
            }
            try {
                String html;
                synchronized (ShadowScriptWebView.this) {
                    html = loadedHtml != null ? loadedHtml : "";
                }
                float width = 595.28f;
                float height = 841.89f;
                PrintAttributes.MediaSize size = attributes != null ? attributes.getMediaSize() : null;
                if (size != null) {
                    width = size.getWidthMils() * 72f / 1000f;
                    height = size.getHeightMils() * 72f / 1000f;
                }
                // The PDF is drawn from the HTML string as it was loaded, so changes that scripts
                // made to the page do not appear in it. A WebView prints the page as rendered.
                byte[] pdf = PlainHtmlPdf.render(html, width, height);
                FileOutputStream out = new FileOutputStream(destination.getFileDescriptor());
                out.write(pdf);
                out.flush();
                try {
                    out.getChannel().truncate(out.getChannel().position());
                } catch (IOException ignored) {
                    // A pipe cannot be truncated; it held nothing before.
                }
                // The caller owns the descriptor, so it is left open.
                main.post(() -> callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES}));
            } catch (Exception e) {
                String message = String.valueOf(e.getMessage());
                main.post(() -> callback.onWriteFailed(message));
            }
        }
    }
}
