/*
 * Holds one user's account, department and scheduling data as string fields, each with a getter
 * and a setter. It is Serializable, so it can travel in Intents or Bundles. WebFragment's
 * getUserInfo turns it into JSON with Gson, which uses the field names as keys, so renaming a
 * field such as UserId or RealName changes what the page receives. Every value is a String,
 * including flags and times, and no setter checks or converts its input.
 */
package com.qualevik.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field changes it for serialized copies.
 */
public class UserModel implements Serializable {

    /**
     * These stay plain text even where the names suggest flags or times, such as IsCommute or
     * StartTime; any parsing is up to the callers.
     */
    private String ParentId;
    private String MapGridId;
    private String AuthorizeType;
    private String IsCommute;
    private String IsAutomatic;
    private String Frequency;
    private String StartTime;
    private String EndTime;

    /**
     * Several fields have overlapping names (Account, accounts and user_account; password and pwd;
     * UserName, RealName and FullName), but each is stored separately and no setter copies into
     * another.
     */
    private String Account;
    private String UserId;
    private String RealName;
    private String Mobile;
    private String DepartmentName;
    private String DepartmentId;
    private String local;
    private String Id;
    private String UserName;
    private String accounts;
    private String decode;
    private String password;
    private String pwd;
    private String Head;
    private String user_account;
    private String terminal;
    private String IMSI;
    private String FullName;

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getMapGridId() {
        return MapGridId;
    }

    public void setMapGridId(String mapGridId) {
        MapGridId = mapGridId;
    }

    public String getAuthorizeType() {
        return AuthorizeType;
    }

    public void setAuthorizeType(String authorizeType) {
        AuthorizeType = authorizeType;
    }

    public String getIsCommute() {
        return IsCommute;
    }

    public void setIsCommute(String isCommute) {
        IsCommute = isCommute;
    }

    public String getIsAutomatic() {
        return IsAutomatic;
    }

    public void setIsAutomatic(String isAutomatic) {
        IsAutomatic = isAutomatic;
    }

    public String getFrequency() {
        return Frequency;
    }

    public void setFrequency(String frequency) {
        Frequency = frequency;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    /**
     * WebFragment.getUserId returns this value unchanged to page script, and RealName,
     * DepartmentId and Head are returned the same way by neighbouring bridge methods. Each stays
     * null until its setter runs.
     */
    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(String departmentId) {
        DepartmentId = departmentId;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getHead() {
        return Head;
    }

    public void setHead(String head) {
        Head = head;
    }

    public String getIMSI() {
        return IMSI;
    }

    /**
     * The parameter shadows the field, which is why this assignment needs this.IMSI; the Gson key
     * stays IMSI.
     */
    public void setIMSI(String IMSI) {
        this.IMSI = IMSI;
    }

    /**
     * The underscore name is kept as written, so the JSON key produced for the page is
     * user_account.
     */
    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getDecode() {
        return decode;
    }

    public void setDecode(String decode) {
        this.decode = decode;
    }
}
