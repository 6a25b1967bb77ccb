/*
 * Describes one request to the "invoice/insert" endpoint, carrying six text fields: name, tax
 * number, address, phone, bank and account. Callers fill it through the setters, each of which
 * returns the same instance so the calls can be chained. They then hand it to the EasyHttp client,
 * which takes the path from getApi and the parameters from the fields. Any field that is not set
 * stays null.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//添加发票
public final class AddReceiptHeaderApi implements IRequestApi {


    /**
     * Each field is held as a plain string with no format check, so the tax number and account are
     * sent exactly as given.
     */
    private String name;
    private String taxNumber;
    private String address;
    private String phone;
    private String bank;
    private String account;



    public String getName() {
        return name;
    }

    public AddReceiptHeaderApi setName(String name) {
        this.name = name;
        return this;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public AddReceiptHeaderApi setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public AddReceiptHeaderApi setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public AddReceiptHeaderApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getBank() {
        return bank;
    }

    public AddReceiptHeaderApi setBank(String bank) {
        this.bank = bank;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public AddReceiptHeaderApi setAccount(String account) {
        this.account = account;
        return this;
    }

    /**
     * This is a relative path only; the client joins it to its configured server address.
     */
    @Override
    public String getApi() {
        return "invoice/insert";
    }


}
