/*
 * Read-only holder for one examination report's details. There are no setters, so values reach the
 * private fields only from outside this class, and every getter may return null.
 */
package com.dallavan.report.bean;

/**
 * 检查报告详情
 */
public class CheckDeatilBean {
    private String patientName;//患者姓名
    private String checkName;//检查名称
    private String doctorName;//开单医生
    private String checkTime;//检查时间
    private String reporter;//报告医生
    private String reportTime;//报告时间
    private String url;//云影像地址
    private ReportContentsBean reportContents;//检查结果

    public String getPatientName() {
        return patientName;
    }

    public String getCheckName() {
        return checkName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getReporter() {
        return reporter;
    }

    public String getReportTime() {
        return reportTime;
    }

    public String getUrl() {
        return url;
    }

    public ReportContentsBean getReportContents() {
        return reportContents;
    }

    /**
     * A single heading-and-text pair for the findings. reportContents holds one such object, not a
     * list.
     */
    public static class ReportContentsBean {
        private String itemName;//检查所见
        private String itemContent;//内容

        public String getItemName() {
            return itemName;
        }

        public String getItemContent() {
            return itemContent;
        }
    }
}
