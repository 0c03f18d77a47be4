package com.stripe.android;

import com.stripe.android.model.Token;

/**
 * Stand-in for the old Stripe Android SDK's {@code com.stripe.android.TokenCallback}: the answer
 * to {@link Stripe#createToken}.
 */
public abstract class TokenCallback {

    public abstract void onError(Exception error);

    public abstract void onSuccess(Token token);
}
