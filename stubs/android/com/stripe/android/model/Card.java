package com.stripe.android.model;

import java.util.Calendar;

/**
 * Stand-in for the old Stripe Android SDK's {@code com.stripe.android.model.Card}: a card as
 * typed, with the SDK's checks of the number (brand length and Luhn), the expiry date and the
 * CVC, and the brands' number prefixes.
 */
public class Card {

    public static final String[] PREFIXES_AMERICAN_EXPRESS = {"34", "37"};
    public static final String[] PREFIXES_DISCOVER = {"60", "62", "64", "65"};
    public static final String[] PREFIXES_JCB = {"35"};
    public static final String[] PREFIXES_DINERS_CLUB = {"300", "301", "302", "303", "304", "305", "309", "36", "38", "39"};
    public static final String[] PREFIXES_VISA = {"4"};
    public static final String[] PREFIXES_MASTERCARD = {"50", "51", "52", "53", "54", "55"};

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    /**
     * Spaces and dashes are dropped from the number; a two-digit year is read in this century.
     */
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? "" : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear != null && expYear < 100 ? expYear + Calendar.getInstance().get(Calendar.YEAR) / 100 * 100 : expYear;
        this.cvc = cvc;
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    public boolean validateNumber() {
        if (!number.matches("[0-9]+")) {
            return false;
        }
        int length = hasPrefix(PREFIXES_AMERICAN_EXPRESS) ? 15 : hasPrefix(PREFIXES_DINERS_CLUB) ? 14 : 16;
        if (number.length() != length) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            int digit = number.charAt(length - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return expYear > year || expYear == year && expMonth >= now.get(Calendar.MONTH) + 1;
    }

    public boolean validateCVC() {
        if (cvc == null || !cvc.matches("[0-9]+")) {
            return false;
        }
        return hasPrefix(PREFIXES_AMERICAN_EXPRESS) ? cvc.length() == 4 : cvc.length() == 3;
    }

    public String getLast4() {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    private boolean hasPrefix(String[] prefixes) {
        for (String prefix : prefixes) {
            if (number.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
