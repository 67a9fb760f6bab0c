// Stand-in for the vendor framework's IMS deregistration reason.
package com.samsung.android.ims;

public class SemImsRegistrationError {
}
