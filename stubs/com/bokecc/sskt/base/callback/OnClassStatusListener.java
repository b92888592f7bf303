// Stands in for BokeCC's OnClassStatusListener (class start and stop).
package com.bokecc.sskt.base.callback;

public interface OnClassStatusListener {
    void onStart();

    void onStop();
}
