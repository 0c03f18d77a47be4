/*
 * Refuses every card by default where the real SDK asks the Stripe service for a token; the
 * publishable key is ignored.
 */
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

/**
 * Stand-in for the old Stripe Android SDK's {@code com.stripe.android.Stripe}, which turns a card
 * into a payment token. Tokenising a card is a billing service that can't be had here, so every
 * request is refused (onError) unless a test has called {@link #setTokensIssued(boolean)}.
 * The answer arrives on the main thread, as the SDK's does.
 */
public class Stripe {

    private static boolean tokensIssued;

    public static void setTokensIssued(boolean issued) {
        tokensIssued = issued;
    }

    public void createToken(final Card card, String publishableKey, final TokenCallback callback) {
        final boolean issued = tokensIssued;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (issued) {
                    callback.onSuccess(new Token("tok_" + System.nanoTime(), card));
                } else {
                    callback.onError(new Exception("Card payments are not available"));
                }
            }
        });
    }
}
