// Stand-in for the vendor framework's IMS registration listener.
package com.samsung.android.ims;

public interface SemImsRegistrationListener {
    void onRegistered(SemImsRegistration registration);

    void onDeregistered(SemImsRegistration registration, SemImsRegistrationError error);
}
