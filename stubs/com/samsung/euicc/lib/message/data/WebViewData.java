// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

import java.io.Serializable;

/** The address and data of an operator web page that the LPA opens during an OpenID transfer. */
public class WebViewData implements Serializable {
    private final String mUrl;
    private final String mPostData;

    public WebViewData(String url, String postData) {
        mUrl = url;
        mPostData = postData;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPostData() {
        return mPostData;
    }
}
