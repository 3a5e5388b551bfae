/*
 * Empty base class that PurchaseRequest extends; it adds no fields or methods.
 */
package com.talsavia.pdk.api;

public class BaseModel {

}
