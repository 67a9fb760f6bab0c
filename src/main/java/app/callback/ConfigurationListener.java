/*
 * Receives the new Configuration whenever the device configuration changes.
 */
package app.callback;

import android.content.res.Configuration;

public interface ConfigurationListener {
    void onConfigurationChanged(Configuration configuration);
}
