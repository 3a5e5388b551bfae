/*
 * Status fields shared by the replies; the threads treat resultcode 0 as success.
 */
package com.Sdk.Response;

public class ResponseBase {
    public ResponseBase() {
        super();
    }

    // 结果状态代码
    public int resultcode;

    // 结果状态描述
    public String resultdescription;
}
