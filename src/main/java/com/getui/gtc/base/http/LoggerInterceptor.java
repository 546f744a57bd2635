package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

/**
 * Logs each request (tag, method, address) and its response code or failure.
 */
public final class LoggerInterceptor implements Interceptor {

    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String line = request.tag + " " + request.method + " " + request.url;
        logger.d(line);
        try {
            Response response = chain.proceed(request);
            logger.d(line + " -> " + response.code);
            return response;
        } catch (IOException | RuntimeException e) {
            logger.e(line, e);
            throw e;
        }
    }
}
