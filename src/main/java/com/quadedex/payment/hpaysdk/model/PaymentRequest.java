/*
 * Request value object whose fields toXml turns into a ParsedResponse tree with an Xml root and
 * seven child elements, written by ResponseParser into a UTF-8 string. Every field except data has
 * two getter/setter pairs, such as setMerchantNo and setMerchantNoValue, and both pairs read and
 * write the same field.
 */
package com.quadedex.payment.hpaysdk.model;

import com.quadedex.payment.hpaysdk.common.util.ParsedResponse;
import com.quadedex.payment.hpaysdk.common.util.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PaymentRequest {

    private String merchantNo;

    private String funcId;

    private String timestamp;

    private String signature;

    /**
     * Stored and returned by its accessors, but toXml writes a literal "2" for PlatType instead of
     * this value.
     */
    private String platType;

    private String bundleId;

    private String data;

    public String getPlatType() {
        return platType;
    }

    public void setPlatType(String platType) {
        this.platType = platType;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getFuncId() {
        return funcId;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Children are added in a fixed order: MerchantNo, FuncId, Timestamp, Signature, PlatType,
     * BundleId, Data. Null fields are passed to ParsedResponse as they are, and the method returns
     * null if writing throws an IOException.
     */
    public String toXml() {
        ParsedResponse parsedResponse = new ParsedResponse("Xml");
        parsedResponse.getChildren().add(new ParsedResponse("MerchantNo", this.merchantNo));
        parsedResponse.getChildren().add(new ParsedResponse("FuncId", this.funcId));
        parsedResponse.getChildren().add(new ParsedResponse("Timestamp", this.timestamp));
        parsedResponse.getChildren().add(new ParsedResponse("Signature", this.signature));
        // Always "2", whatever setPlatType was given.
        parsedResponse.getChildren().add(new ParsedResponse("PlatType", "2"));
        parsedResponse.getChildren().add(new ParsedResponse("BundleId", this.bundleId));
        parsedResponse.getChildren().add(new ParsedResponse("Data", this.data));

        String result = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ResponseParser.write(parsedResponse, os);
            result = new String( os.toByteArray(), "UTF-8");
        } catch (IOException e) {
            result = null;
        }

        return  result;
    }
    /**
     * Writes the same field as setMerchantNo, so the two setters are interchangeable.
     */
    public void setMerchantNoValue(String merchantNo)
    {
        this.merchantNo = merchantNo;
    }

    /**
     * Returns the same field as getMerchantNo.
     */
    public String getMerchantNumber()
    {
        return this.merchantNo;
    }

    public void setFuncIdValue(String funcId)
    {
        this.funcId = funcId;
    }

    public String getFuncIdValue()
    {
        return this.funcId;
    }
    public void setTimestampValue(String timestamp)
    {
        this.timestamp = timestamp;
    }

    public String getTimestampValue()
    {
        return this.timestamp;
    }
    public void setSignatureValue(String signature)
    {
        this.signature = signature;
    }

    public String getSignatureValue()
    {
        return this.signature;
    }

    public void setPlatTypeValue(String platType)
    {
        this.platType = platType;
    }

    public String getPlatTypeValue()
    {
        return this.platType;
    }
    public void setBundleIdValue(String bundleId)
    {
        this.bundleId = bundleId;
    }

    public String getBundleIdValue()
    {
        return this.bundleId;
    }

    /**
     * data is the only field with a single accessor pair, and it becomes the Data element in
     * toXml.
     */
    public void setData(String data)
    {
        this.data = data;
    }

    public String getData()
    {
        return this.data;
    }

}
