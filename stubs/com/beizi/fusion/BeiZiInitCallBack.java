// Stand-in for Beizi's BeiZiInitCallBack: the answer to BeiZis.asyncInit.
package com.beizi.fusion;

public interface BeiZiInitCallBack {
    void success();

    void fail(int code, String msg);
}
