package com.igexin.push.http;

// An HTTP request for the HTTP tasks: its URL, its body (none for a GET), whether it goes signed
// and encrypted, and what is done with the reply.
public abstract class HttpRequest {

    public final String url;
    public byte[] data;
    public boolean secure = true;
    // whether the reply was taken
    public boolean succeeded;

    protected HttpRequest(String url) {
        this.url = url;
    }

    public abstract void onSuccess(byte[] body);

    public void onFailure(Exception e) {
    }

    public int getType() {
        return 0;
    }
}
