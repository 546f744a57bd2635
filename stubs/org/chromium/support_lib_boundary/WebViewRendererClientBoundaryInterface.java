/* Stand-in for the WebView support library's renderer-client boundary interface (not served): the WebView calls it. */
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewRendererClientBoundaryInterface {

    String[] getSupportedFeatures();

    void onRendererResponsive(WebView view, InvocationHandler renderer);

    void onRendererUnresponsive(WebView view, InvocationHandler renderer);
}
