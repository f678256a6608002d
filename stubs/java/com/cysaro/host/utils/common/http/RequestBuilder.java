// Stand-in for the host app's library: what OkHttpUtil is to fetch and where it goes.
package com.cysaro.host.utils.common.http;

public class RequestBuilder {
    public enum Method { GET }

    public enum RequestType { FILE }

    public enum FileType { FILE }

    String url;
    boolean repeat;
    Method method;
    RequestType requestType;
    String fileSavePath;
    FileType fileType;
    HttpCallback callback;

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    public RequestBuilder setUrl(String url) { this.url = url; return this; }
    public RequestBuilder setIsRepeat(boolean repeat) { this.repeat = repeat; return this; }
    public RequestBuilder setRequestMethod(Method method) { this.method = method; return this; }
    public RequestBuilder setRequestType(RequestType type) { this.requestType = type; return this; }
    public RequestBuilder setFileSavePath(String path) { this.fileSavePath = path; return this; }
    public RequestBuilder setFileType(FileType type) { this.fileType = type; return this; }
    public RequestBuilder setHttpCallback(HttpCallback callback) { this.callback = callback; return this; }
}
