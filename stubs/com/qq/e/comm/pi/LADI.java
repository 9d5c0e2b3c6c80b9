// Stand-in for GDT's LADI: a loaded ad that takes part in bidding. The stand-in's network sets no
// price of its own, so its ads answer -1 (the mediation then uses its configured price).
package com.qq.e.comm.pi;

public interface LADI extends IBidding {
    default int getECPM() {
        return -1;
    }
}
