/*
 * Holds one page of items of type T in the public list field, which is null until it is set.
 */
package com.talrerix.dms.domain.netservice.common.model;

import java.util.List;

/**
 * 分页结果
 */
public class PageResult<T> {

    public List<T> list;
}
