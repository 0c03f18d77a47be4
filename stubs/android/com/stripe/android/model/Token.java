/*
 * Keeps only the id and card of the SDK token's fields.
 */
package com.stripe.android.model;

/**
 * Stand-in for the old Stripe Android SDK's {@code com.stripe.android.model.Token}: a payment
 * token's id and the card it was made from.
 */
public class Token {

    private final String id;
    private final Card card;

    public Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }
}
