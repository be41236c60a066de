package com.ls.realtimetranslation.util.entity;

import org.json.JSONObject;

/**
 * One VIP plan of /pay/getPaySpecs: its id (what startPay orders), name, price in fen and length
 * in days. isSelected marks the plan chosen on the pay screen.
 */
public class VipSpecsEntity {
    private String id;
    private String specsName;
    /**
     * Price in fen. For display, pass it as text to AmountUtil.changeF2Y: 3000 shows "30.00".
     */
    private int specsMoney;
    private int specsDay;
    /**
     * Public field set by the pay screen. It is not read from the JSON.
     */
    public boolean isSelected;

    public VipSpecsEntity(JSONObject json) {
        // Missing keys give "" for text and 0 for numbers instead of throwing.
        id = json.optString("id");
        specsName = json.optString("specsName");
        specsMoney = json.optInt("specsMoney");
        specsDay = json.optInt("specsDay");
    }

    public String getId() {
        return id;
    }

    public String getSpecsName() {
        return specsName;
    }

    public int getSpecsMoney() {
        return specsMoney;
    }

    public int getSpecsDay() {
        return specsDay;
    }
}
