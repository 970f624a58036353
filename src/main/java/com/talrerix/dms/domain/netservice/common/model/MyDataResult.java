package com.talrerix.dms.domain.netservice.common.model;

/**
 * Only named as a type so far: no caller reads a field of it.
 */
public class MyDataResult {
}
