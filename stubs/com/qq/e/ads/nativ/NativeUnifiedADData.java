// Stand-in for the GDT (Tencent) ad SDK.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
    String getTitle();
}
