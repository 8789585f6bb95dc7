/*
 * One page of reports of any item type, held in list.
 */
package com.dallavan.report.model;

import java.util.List;

/**
 * 报告分页结果
 */
public class ReportGroupVo<T> {
    public List<T> list;//当前页的报告
}
