/*
 * Holds a service error code and an optional activity result code, and toString formats both by
 * name through StatusNames. -100 marks the result code as absent, which the one-argument
 * constructor uses and which makes toString leave the result code out.
 */
package com.ralrozo.an.social;

/** Contains information about why sign-in failed. */
public final class SignInFailureReason {
    int serviceErrorCode = 0;
    int activityResultCode = -100;

    public SignInFailureReason(int serviceErrorCode) {
        this(serviceErrorCode, -100);
    }
    
    public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
        this.serviceErrorCode = serviceErrorCode;
        this.activityResultCode = activityResultCode;
    }
    
    @Override
    public final String toString() {
        return "SignInFailureReason(" + 
            "serviceErrorCode:" + StatusNames.serviceErrorName(serviceErrorCode) +
            ((activityResultCode == -100) ? ")":
                    ",activityResultCode:" + StatusNames.activityResultName(activityResultCode) + ")");
    }
}
