/*
 * Robolectric tests for BigDecimalHelper covering exact decimal arithmetic on doubles, parsing
 * strings into numbers, scaling and amount formatting, and currency symbol lookup. Cases that
 * change the default locale rely on the After hook to restore the one saved when the test instance
 * was built.
 */
package com.xt3011.h5gamedemo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BigDecimalHelperTest {

    /**
     * Captured at construction, before any case calls Locale.setDefault.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void arithmetic() {
        // Plain double addition does not give exactly 0.3 for 0.1 + 0.2, so a delta of 0 checks
        // that the helper's result is exact.
        assertEquals(0.3, BigDecimalHelper.add(0.1, 0.2), 0);
        assertEquals(new BigDecimal("0.3"), BigDecimalHelper.addOperation(0.1, 0.2));
        assertEquals(new BigDecimal("0.7"), BigDecimalHelper.subtractOperation(1, 0.3));
        assertEquals(0.7, BigDecimalHelper.subtract(1, 0.3), 0);
        assertEquals(new BigDecimal("0.06"), BigDecimalHelper.multiplyOperation(0.2, 0.3));
        assertEquals(0.06, BigDecimalHelper.multiply(0.2, 0.3), 0);
        // 1 divided by 3 is expected with exactly 34 digits after the point.
        assertEquals(new BigDecimal("0." + "3".repeat(34)), BigDecimalHelper.divideOperation(1, 3));
        assertEquals(2.5, BigDecimalHelper.divide(5, 2), 0);
        assertThrows(ArithmeticException.class, () -> BigDecimalHelper.divide(1, 0));
    }

    @Test
    public void parsingAndFormatting() {
        Locale.setDefault(Locale.US);
        // Spaces are expected to be stripped, including the inner one. An empty string gives Long
        // 0 and unparseable text gives Integer 0, and assertEquals tells these boxed types apart.
        assertEquals(1000.5, BigDecimalHelper.format(" 1 000.5 "));
        assertEquals(0L, BigDecimalHelper.format(""));
        assertEquals(0, BigDecimalHelper.format("abc"));
        assertEquals(12L, BigDecimalHelper.format(12));
        // RoundingMode.UP rounds away from zero at the given scale, so 2.341 becomes 2.35; 100 is
        // padded out to scale 3.
        assertEquals(new BigDecimal("2.35"), BigDecimalHelper.format(2.341, 2, RoundingMode.UP));
        assertEquals(new BigDecimal("100.000"), BigDecimalHelper.format(100, 3, RoundingMode.UP));
        // By default, commas group the thousands; the overload taking false drops them, and UP
        // turns 1234567.891 into 1234567.9.
        assertEquals("1,234,567.89", BigDecimalHelper.formatAmount(1234567.891, 2, RoundingMode.HALF_UP));
        assertEquals("1234567.9", BigDecimalHelper.formatAmount(1234567.891, 1, false, RoundingMode.UP));
    }

    @Test
    public void currencySymbol() {
        Locale.setDefault(Locale.US);
        assertEquals("$", BigDecimalHelper.getCurrencySymbol(Locale.US));
        // The no-argument form is expected to give the yuan symbol as shown in the default locale:
        // "CN¥" under US and "¥" under ug-CN.
        assertEquals("CN¥", BigDecimalHelper.getCurrencySymbol());
        // In this display locale the yuan sign is the fullwidth one, which is swapped for "&yen".
        Locale.setDefault(Locale.forLanguageTag("ug-CN"));
        assertEquals("￥", BigDecimalHelper.getCurrencySymbol(Locale.CHINA));
        assertEquals("¥", BigDecimalHelper.getCurrencySymbol());
    }
}
