// Stand-in for the GDT ad SDK (com.qq.e), which is not served by any registry.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
