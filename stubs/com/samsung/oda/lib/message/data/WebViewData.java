// Stand-in for the ODA message library class of the same name (the vendor's ODA SDK, held in the
// tree only in part): the members this app calls, carried in ODA responses and intents as a
// Serializable.
package com.samsung.oda.lib.message.data;

import java.io.Serializable;

/** An operator web page to open: its address, the HTTP method and the body to send. */
public class WebViewData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url = null;
    private HttpMethod methodType = HttpMethod.GET;
    private String body = null;

    /** A page to open with GET. */
    public WebViewData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethodType() {
        return methodType;
    }

    public String getBody() {
        return body;
    }
}
