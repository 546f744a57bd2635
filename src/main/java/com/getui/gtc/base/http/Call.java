package com.getui.gtc.base.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One request on its way through the client's interceptors, then the request's own crypt
 * interceptor, to the network.
 */
public final class Call {

    private final GtHttpClient client;
    private final Request request;

    Call(GtHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Response execute() throws IOException {
        List<Interceptor> interceptors = new ArrayList<>(client.interceptors);
        if (request.cryptInterceptor != null) {
            interceptors.add(request.cryptInterceptor);
        }
        return new RealChain(interceptors, 0, request).proceed(request);
    }

    private final class RealChain implements Interceptor.Chain {

        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            if (index == interceptors.size()) {
                return client.send(request);
            }
            return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
        }
    }
}
