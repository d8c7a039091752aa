// Plain stand-in for com.tencent.mm.sdk.openapi.IWXAPI (WeChat SDK): the members PayActivity calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
