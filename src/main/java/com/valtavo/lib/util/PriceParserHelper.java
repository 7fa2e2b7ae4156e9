package com.valtavo.lib.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The monthly price of a plan billed every few months, in the plan price's own currency text. */
public class PriceParserHelper {
    private static final Pattern NUMBER = Pattern.compile("\\d+(?:[.,]\\d+)?");

    /** "$59.99", 6, "month" gives "$10.00 / month"; a price without a number gives "". */
    public static String getMonthlyEquivalent(int months, String price, String monthWord) {
        if (price == null) return "";
        Matcher m = NUMBER.matcher(price);
        if (!m.find()) return "";
        double monthly = Double.parseDouble(m.group().replace(',', '.')) / months;
        String amount = String.format(Locale.US, "%.2f", monthly);
        return price.substring(0, m.start()) + amount + price.substring(m.end()) + " / " + monthWord;
    }
}
