package unnamed;

import java.lang.reflect.InvocationHandler;

/** A WebView's renderer process, as the WebView hands it over. */
public final class RenderProcess {

    public final InvocationHandler handler;

    public RenderProcess(InvocationHandler handler) {
        this.handler = handler;
    }
}
