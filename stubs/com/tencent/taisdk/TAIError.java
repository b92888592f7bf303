// Stand-in for Tencent TAISDK's TAIError: code 0 means success.
package com.tencent.taisdk;

public class TAIError {
    public int code;
    public String desc;

    TAIError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
