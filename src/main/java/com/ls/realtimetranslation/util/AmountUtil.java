package com.ls.realtimetranslation.util;

import android.content.Context;

import java.math.BigDecimal;

/**
 * Money amounts: the server counts in fen (1/100 yuan), the screens show yuan.
 */
public class AmountUtil {

    /** "3000" fen gives "30.00" yuan. */
    public static String changeF2Y(Context context, String amount) {
        // The amount must be a number with at most two decimal places once shifted. setScale(2)
        // has no rounding mode, so "3000.5" throws ArithmeticException. Text that is not a number
        // throws NumberFormatException.
        return new BigDecimal(amount).movePointLeft(2).setScale(2).toPlainString();
    }
}
