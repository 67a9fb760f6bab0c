/*
 * Callback interface that receives operator info, an error message, or completion.
 */
package app.oda.event2;

import com.samsung.oda.lib.message.data.OdaOperatorInfo;

public interface OdaInfoListener {
    void onOperatorInfo(OdaOperatorInfo operatorInfo);

    void onError(String msg);

    void onComplete();
}
