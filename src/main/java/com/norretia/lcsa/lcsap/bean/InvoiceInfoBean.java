/*
 * Holds the details of one invoice: the recipient's name, address, email and phone, the taxpayer
 * number, registered address and phone and bank details, and the invoice's type, title, amount,
 * details, delivery mode, tracking number and form. It is a plain mutable bean: getters return
 * exactly what the setters stored, with no validation or formatting. Several invoices can be told
 * apart by the no field.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * 发票信息对象
 */
public class InvoiceInfoBean implements Serializable {
    private String receivedByName;  // 收票人姓名
    private String receivedByAddress;   // 收票人地址
    /**
     * The field and its accessors share the spelling emailAdress, so the bean property is named
     * emailAdress; renaming one side alone changes the name that field-based or accessor-based
     * mapping sees.
     */
    private String emailAdress; // 收票人邮箱地址
    private String taxpayerIdentityNumber;  // 纳税人识别号
    private String registeredAddress;   // 注册地址
    private String registeredPhone; // 注册电话
    private String receivedByPhone; // 收票人联系方式
    private String bankDeposit; // 开户银行
    private String bankAccount; // 银行帐号
    /**
     * Category and title type are plain strings, and this class doesn't restrict them to any set
     * of values.
     */
    private String invoiceType; // 发票类别
    private String invoiceTitle;    // 发票抬头类型
    /**
     * Primitive double, so an invoice whose amount was never set reads as 0.0, not null.
     */
    private double invoiceAmount; // 发票金额
    private String invoiceDetails;  // 发票明细
    private String receivedMode;    // 收票方式
    /**
     * Number held as text: sorting invoices on it as Strings puts "10" before "2", so parse it
     * first when there can be more than nine invoices.
     */
    private String no;              // 用与标识第几张发票，1，2，3，
    private String trackingNumber;          // 快递单号
    /**
     * A String rather than a boolean, so any text value is kept as it is; nothing here maps it to
     * true or false.
     */
    private String invoiceForm;     // 是否走详细款目

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public String getBankDeposit() {
        return bankDeposit;
    }

    public void setBankDeposit(String bankDeposit) {
        this.bankDeposit = bankDeposit;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getReceivedByName() {
        return receivedByName;
    }

    public void setReceivedByName(String receivedByName) {
        this.receivedByName = receivedByName;
    }

    public String getReceivedByAddress() {
        return receivedByAddress;
    }

    public void setReceivedByAddress(String receivedByAddress) {
        this.receivedByAddress = receivedByAddress;
    }

    public String getRegisteredPhone() {
        return registeredPhone;
    }

    public void setRegisteredPhone(String registeredPhone) {
        this.registeredPhone = registeredPhone;
    }

    public String getInvoiceForm() {
        return invoiceForm;
    }

    public void setInvoiceForm(String invoiceForm) {
        this.invoiceForm = invoiceForm;
    }

    public double getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getTaxpayerIdentityNumber() {
        return taxpayerIdentityNumber;
    }

    public void setTaxpayerIdentityNumber(String taxpayerIdentityNumber) {
        this.taxpayerIdentityNumber = taxpayerIdentityNumber;
    }

    public String getRegisteredAddress() {
        return registeredAddress;
    }

    public void setRegisteredAddress(String registeredAddress) {
        this.registeredAddress = registeredAddress;
    }

    public String getReceivedMode() {
        return receivedMode;
    }

    public void setReceivedMode(String receivedMode) {
        this.receivedMode = receivedMode;
    }

    public String getReceivedByPhone() {
        return receivedByPhone;
    }

    public void setReceivedByPhone(String receivedByPhone) {
        this.receivedByPhone = receivedByPhone;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceDetails() {
        return invoiceDetails;
    }

    public void setInvoiceDetails(String invoiceDetails) {
        this.invoiceDetails = invoiceDetails;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getEmailAdress() {
        return emailAdress;
    }

    public void setEmailAdress(String emailAdress) {
        this.emailAdress = emailAdress;
    }
}
