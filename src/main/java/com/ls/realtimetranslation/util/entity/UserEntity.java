/*
 * Holds one user's profile, account and bank details as strings, and implements Serializable so
 * the object can be passed or stored whole. All fields are public and also have getters and
 * setters. Only getCoins and getRedpacket add logic: they turn a missing balance into "0" and
 * write that value back into the field. The bank fields start as empty strings, while every other
 * field starts as null.
 */
package com.ls.realtimetranslation.util.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class UserEntity implements Serializable {
    public String face;
    public String nickName;
    public String gender;
    public String userName;

    public String token;//凭证
    public String state;

    public String coins;//金币
    public String redpacket;//红包

    public String levelname;//等级名称
    public String experience;//经验值
    public String maxexperience;//最大经验值
    public String commission;//佣金

    public String bankname = "";//银行名称
    public String bankno = "";//银行卡号
    public String bankuser = "";//银行户名


    /**
     * Lists the twelve non-bank fields and leaves out bankname, bankno and bankuser. It reads
     * coins and redpacket directly, so a balance that has never gone through its getter still
     * prints as null.
     */
    @Override
    public String toString() {
        return "UserEntity{" +
                "face='" + face + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", state='" + state + '\'' +
                ", coins='" + coins + '\'' +
                ", redpacket='" + redpacket + '\'' +
                ", levelname='" + levelname + '\'' +
                ", experience='" + experience + '\'' +
                ", maxexperience='" + maxexperience + '\'' +
                ", commission='" + commission + '\'' +
                '}';
    }

    /**
     * The bank getters and setters pass values through unchanged, so a setter can store null over
     * the "" default.
     */
    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankno() {
        return bankno;
    }

    public void setBankno(String bankno) {
        this.bankno = bankno;
    }

    public String getBankuser() {
        return bankuser;
    }

    public void setBankuser(String bankuser) {
        this.bankuser = bankuser;
    }

    /**
     * Normalises in two steps and stores the result. First, null or the text "null" becomes "";
     * then any empty value becomes "0". For example, coins = "null" returns "0" and the field now
     * holds "0", while "12" is returned untouched. Reading the public field directly skips this.
     */
    public String getCoins() {
        if (coins == null || "null".equals(coins)) {
            coins = "";
        }
        if (TextUtils.isEmpty(coins)) {
            coins = "0";
        }
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    /**
     * Applies the same two-step normalisation as getCoins to redpacket and writes it back, so a
     * null redpacket returns "0" and keeps it.
     */
    public String getRedpacket() {
        if (redpacket == null || "null".equals(redpacket)) {
            redpacket = "";
        }
        if (TextUtils.isEmpty(redpacket)) {
            redpacket = "0";
        }
        return redpacket;
    }

    public void setRedpacket(String redpacket) {
        this.redpacket = redpacket;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getMaxexperience() {
        return maxexperience;
    }

    public void setMaxexperience(String maxexperience) {
        this.maxexperience = maxexperience;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
