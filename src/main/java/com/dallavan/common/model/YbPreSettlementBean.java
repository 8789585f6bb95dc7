/*
 * Carries a medical-insurance pre-settlement: the self-paid, pooled-fund and personal-account
 * shares, the total, and the pre-settlement and order ids, with plain getters and setters and no
 * checks.
 */
package com.dallavan.common.model;

public class YbPreSettlementBean {
    /**
     * "payAmount":"自费金额",
     * "totalFee":"总费用",
     * "hifpPay":"统筹支付金额",
     * "acctPay":"个账支付",
     * "precalId":"预结算单据id",
     * "paymentBudgetNumber":"医保订单号"
     */
    private String payAmount;
    /**
     * Every amount is kept as the text it was given, so arithmetic needs parsing first, and the
     * caller must handle a null or non-numeric value.
     */
    private String totalFee;
    private String hifpPay;
    private String acctPay;
    private String precalId;
    private String paymentBudgetNumber;

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getHifpPay() {
        return hifpPay;
    }

    public void setHifpPay(String hifpPay) {
        this.hifpPay = hifpPay;
    }

    public String getAcctPay() {
        return acctPay;
    }

    public void setAcctPay(String acctPay) {
        this.acctPay = acctPay;
    }

    public String getPrecalId() {
        return precalId;
    }

    public void setPrecalId(String precalId) {
        this.precalId = precalId;
    }

    public String getPaymentBudgetNumber() {
        return paymentBudgetNumber;
    }

    public void setPaymentBudgetNumber(String paymentBudgetNumber) {
        this.paymentBudgetNumber = paymentBudgetNumber;
    }
}
