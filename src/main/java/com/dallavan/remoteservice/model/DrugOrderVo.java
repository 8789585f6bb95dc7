/*
 * An empty model: it declares no fields or methods.
 */
package com.dallavan.remoteservice.model;

public class DrugOrderVo {
}
