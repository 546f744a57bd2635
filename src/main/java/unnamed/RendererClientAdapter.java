/*
 * Wraps each renderer InvocationHandler into a RenderProcess through RendererFactory before the
 * listener sees it. When executor is null, the listener runs directly on the thread that delivered
 * the callback. Otherwise a Runnable that captures the view and the wrapped renderer is handed to
 * the executor. Both callbacks follow the same pattern and differ only in the listener method they
 * call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Executor;

import org.chromium.support_lib_boundary.WebViewRendererClientBoundaryInterface;

/**
 * Forwards renderer responsiveness events from the boundary interface to a listener,
 * optionally on the given executor.
 */
public class RendererClientAdapter implements WebViewRendererClientBoundaryInterface {

    public final Executor executor;

    public final RendererEventListener listener;

    /**
     * getSupportedFeatures returns this one static array as-is, so every caller shares the same
     * instance.
     */
    public static final String[] SUPPORTED_FEATURES = {StringDecoder._se_v1("")
            .intern()};


    @SuppressLint("LambdaLast")
    public RendererClientAdapter(Executor executor, RendererEventListener client) {
        this.executor = executor;
        this.listener = client;
    }

    @Override
    public final String[] getSupportedFeatures() {
        return SUPPORTED_FEATURES;
    }

    @Override
    public final void onRendererResponsive(WebView view, InvocationHandler renderer) {
        // The wrapping happens on the calling thread before any handoff, so the executor only ever
        // sees the wrapped RenderProcess.
        RenderProcess boundaryInterface = RendererFactory.getRenderer(renderer);
        if (executor == null) {
            listener.onRenderProcessResponsive(view, boundaryInterface);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onRenderProcessResponsive(view, boundaryInterface);
                }
            });
        }
    }

    @Override
    public final void onRendererUnresponsive(WebView view, InvocationHandler renderer) {
        RenderProcess boundaryInterface = RendererFactory.getRenderer(renderer);

        if (executor == null) {
            listener.onRenderProcessUnresponsive(view, boundaryInterface);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onRenderProcessUnresponsive(view, boundaryInterface);
                }
            });
        }
    }
}
