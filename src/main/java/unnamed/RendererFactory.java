package unnamed;

import java.lang.reflect.InvocationHandler;

public final class RendererFactory {

    /** The renderer that the WebView's handler stands for. */
    public static RenderProcess getRenderer(InvocationHandler handler) {
        return new RenderProcess(handler);
    }
}
