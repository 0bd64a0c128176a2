/*
 * Performs decimal arithmetic and formatting for amounts. Each arithmetic pair takes any Number,
 * converts it through its double value with BigDecimal.valueOf, and returns either the BigDecimal
 * result or its double. The format overloads turn text into a Number, round to a fixed scale, or
 * render a locale-formatted string with a fixed number of fraction digits. No state is kept, so
 * the calls can be made in any order.
 */
package com.xt3011.h5gamedemo.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * 带小数数字的工具集
 */
public class BigDecimalHelper {

    // 匹配整数 小数 正数 负数
    private static final String AMOUNT = "^([-+])?\\d+(\\.\\d+)?$";

    /**
     * 获取人民币货币符号
     */
    public static String getCurrencySymbol() {
        String chinese = "￥";
        // Currency.getInstance throws IllegalArgumentException for a locale without a country, and
        // the symbol text depends on the default display locale.
        String currencySymbol = getCurrencySymbol(Locale.CHINA);
        if (currencySymbol.equals(chinese)) {
            // When the symbol is the full-width sign, the text that TextHelper.fromHtml produces
            // for the entity "&yen" is returned instead.
            return TextHelper.fromHtml("&yen").toString();
        }
        return currencySymbol;
    }

    /**
     * 获取货币符号
     */
    public static String getCurrencySymbol(Locale locale) {
        return Currency.getInstance(locale).getSymbol();
    }

    /**
     * 加法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 相加之后的结果
     */
    public static double add(Number amount1, Number amount2) {
        return addOperation(amount1, amount2).doubleValue();
    }

    public static BigDecimal addOperation(Number amount1, Number amount2) {
        // valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than its binary
        // expansion. add(0.1, 0.2) therefore gives 0.3, where plain double addition gives
        // 0.30000000000000004.
        BigDecimal decimal1 = BigDecimal.valueOf(amount1.doubleValue());
        BigDecimal decimal2 = BigDecimal.valueOf(amount2.doubleValue());
        return decimal1.add(decimal2);
    }

    /**
     * 减法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 相减之后的结果
     */
    public static double subtract(Number amount1, Number amount2) {
        return subtractOperation(amount1, amount2).doubleValue();
    }

    public static BigDecimal subtractOperation(Number amount1, Number amount2) {
        BigDecimal decimal1 = BigDecimal.valueOf(amount1.doubleValue());
        BigDecimal decimal2 = BigDecimal.valueOf(amount2.doubleValue());
        return decimal1.subtract(decimal2);
    }

    /**
     * 乘法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 相乘之后的结果
     */
    public static double multiply(Number amount1, Number amount2) {
        return multiplyOperation(amount1, amount2).doubleValue();
    }

    public static BigDecimal multiplyOperation(Number amount1, Number amount2) {
        BigDecimal decimal1 = BigDecimal.valueOf(amount1.doubleValue());
        BigDecimal decimal2 = BigDecimal.valueOf(amount2.doubleValue());
        return decimal1.multiply(decimal2);
    }

    /**
     * 除法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 相除之后的结果
     */
    public static double divide(Number amount1, Number amount2) {
        return divideOperation(amount1, amount2).doubleValue();
    }

    public static BigDecimal divideOperation(Number amount1, Number amount2) {
        // 避免报错：除法没有精确的表达形式 ArithmeticException
        MathContext mathContext = MathContext.DECIMAL128;
        BigDecimal decimal1 = BigDecimal.valueOf(amount1.doubleValue());
        BigDecimal decimal2 = BigDecimal.valueOf(amount2.doubleValue());
        // DECIMAL128 rounds to 34 significant digits with HALF_EVEN, so 1 / 3 yields 0.333… with
        // 34 threes. A zero divisor still throws ArithmeticException.
        return decimal1.divide(decimal2, mathContext);
    }

    /**
     * 格式化字符串，规范可计算的数值类型
     * <p>
     * 如：20.00992 ...
     */
    public static Number format(int amount) {
        return format(String.valueOf(amount));
    }

    public static Number format(String amount) {
        // Null or empty text becomes "0" and every run of spaces is removed, so "1 234" parses as
        // 1234.
        if (TextHelper.isEmpty(amount)) {
            amount = "0";
        } else {
            amount = amount.replaceAll(" +", "");
        }
        try {
            // The default-locale parser reads as much leading number as it can and returns a Long
            // for whole values or a Double otherwise. In a US-style locale "1,234.5" gives 1234.5
            // and "12abc" gives 12. All-space input is empty after stripping and throws
            // ParseException, which becomes the Integer 0.
            return NumberFormat.getNumberInstance().parse(amount);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 格式化字符串为确定的小数位数 ROUND_UP增大
     * <p>
     * 如：100(ROUND_UP) -> 100.00(2)、100.000(3)
     *
     * @param amount       源数字
     * @param scale        小数位数
     * @param roundingMode 舍入模式
     * @return 金额
     */
    public static BigDecimal format(Number amount, int scale, RoundingMode roundingMode) {
        // Rounding starts from the double's shortest decimal text, so 2.345 with scale 2 and
        // HALF_UP gives 2.35. RoundingMode.UNNECESSARY throws ArithmeticException when digits
        // would be dropped.
        BigDecimal decimal = BigDecimal.valueOf(amount.doubleValue());
        // 若scale等于0,表示取整数(舍去小数位)
        return decimal.setScale(scale, roundingMode);
    }

    /**
     * 格式化为金额字符串
     * <p>
     * 默认会进行分组处理
     *
     * @param amount       源数字
     * @param scale        小数位数
     * @param roundingMode 舍入模式
     * @return 金额字符
     */
    public static String formatAmount(Number amount, int scale, RoundingMode roundingMode) {
        return formatAmount(amount, scale, true, roundingMode);
    }

    public static String formatAmount(Number amount, int scale, boolean groupingUsed, RoundingMode roundingMode) {
        // Equal minimum and maximum fraction digits fix the width. In a US-style locale, 1234.5
        // with scale 2 and grouping becomes "1,234.50", and 1234.567 with HALF_UP becomes
        // "1,234.57".
        NumberFormat numberInstance = NumberFormat.getNumberInstance();
        // 至多保留位数
        numberInstance.setMaximumFractionDigits(scale);
        // 至少保留位数
        numberInstance.setMinimumFractionDigits(scale);
        // 使用分组，即金额的千分位分割符
        numberInstance.setGroupingUsed(groupingUsed);
        // 舍入模式
        numberInstance.setRoundingMode(roundingMode);
        return numberInstance.format(amount);
    }
}
