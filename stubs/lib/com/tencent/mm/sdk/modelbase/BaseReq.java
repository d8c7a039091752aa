// Plain stand-in for com.tencent.mm.sdk.modelbase.BaseReq (WeChat SDK): the request type IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
