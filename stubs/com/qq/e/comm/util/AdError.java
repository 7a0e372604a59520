// Stand-in for the GDT ad SDK (com.qq.e), which is not served by any registry: the error that every
// ad request of the stand-in answers.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError noAd() {
        return new AdError(5004, "no ad");
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
