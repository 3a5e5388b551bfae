/*
 * Carries only ResponseBase's status; ThreadConfirmOrder reads nothing more from it.
 */
package com.Sdk.Response;

public class OrderPayResponse extends ResponseBase {
}
