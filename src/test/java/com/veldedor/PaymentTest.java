/*
 * Robolectric tests of PaymentActivity's card wallet: loading the payment gateway and saved cards
 * from a StubServer seeded through WalletTest.start, adding a card through the dialog, selecting
 * and deleting cards, failing when the server drops calls, and topping up the wallet. Helpers open
 * the activity and await the expected number of card rows, fill and submit the add-card dialog,
 * and enter an amount and press pay. Stripe token issuing and WalletCalls card charging are static
 * switches. Each test that needs them turns them on before opening the activity, and refuseTokens
 * turns both off after every test so neither carries into the next.
 */
package com.veldedor;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.grosmiths.provider.R;
import com.stripe.android.Stripe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.WalletCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Seed fragments in the single-quoted JSON form that WalletTest.start takes. CARDS holds two
     * cards of the same provider with k1 as the default, so k1 is expected in the first row with
     * its selection mark.
     */
    static final String GATEWAY = "'payment_gateways':[{'id':'g1','payment_key':'pk_1'}]";
    static final String CARDS = "'cards':[{'id':'k1','provider_id':'p1','last_four':'4242','is_default':true},"
            + "{'id':'k2','provider_id':'p1','last_four':'4444','is_default':false}]";

    @After
    public void refuseTokens() {
        Stripe.setTokensIssued(false);
        WalletCalls.setCardCharging(false);
    }

    /**
     * Sets up the activity, then awaits the card list being present with exactly the given number
     * of rows. The count must match the seed, e.g. 2 for CARDS and 0 for an empty list, or the
     * condition is never met.
     */
    static PaymentActivity open(int cards) {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        TestServer.await(() -> activity.findViewById(R.id.rcvStripCards) != null
                && ((RecyclerView) activity.findViewById(R.id.rcvStripCards)).getChildCount() == cards);
        return activity;
    }

    static RecyclerView cards(PaymentActivity activity) {
        return activity.findViewById(R.id.rcvStripCards);
    }

    /**
     * Fills the dialog with the given number and a fixed expiry and CVV, then presses its right
     * button. The dialog is returned so a test can check whether it stayed open.
     */
    static Dialog addCard(PaymentActivity activity, String number) {
        activity.findViewById(R.id.tvAddCard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etCreditCardNumber)).setText(number);
        ((TextView) dialog.findViewById(R.id.etMonth)).setText("12");
        ((TextView) dialog.findViewById(R.id.etYear)).setText("39");
        ((TextView) dialog.findViewById(R.id.etCvv)).setText("123");
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        return dialog;
    }

    /**
     * An empty amount is passed as it is; the pay button is expected to reject it with an error on
     * the amount field.
     */
    static void pay(PaymentActivity activity, String amount) {
        ((TextView) activity.findViewById(R.id.etAmount)).setText(amount);
        activity.findViewById(R.id.btnPay).performClick();
    }

    @Test
    public void theGatewayComesFromTheServerAndTheCardsAreListed() {
        // Two seeded cards give two rows. Only the default k1 row shows ivSelected, and its number
        // reads as four asterisks plus last_four.
        WalletTest.start(GATEWAY, CARDS);
        PaymentActivity activity = open(2);
        assertEquals("pk_1", activity.selectedPaymentGateway.getPaymentKey());
        assertTrue(activity.findViewById(R.id.btnPay).isEnabled());
        View first = cards(activity).getChildAt(0);
        assertEquals("****4242", WalletTest.text(first, R.id.tvCardNumber));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivSelected).getVisibility());
        assertEquals(View.GONE, cards(activity).getChildAt(1).findViewById(R.id.ivSelected).getVisibility());
    }

    @Test
    public void aRefusedCardTokenSavesNoCard() {
        StubServer server = WalletTest.start(GATEWAY, "'cards':[]");
        // Tokens are off here, so the expected result is the refusal toast, the dialog still
        // showing, and no card stored on the server.
        Dialog dialog = addCard(open(0), "4242424242424242");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Card payments are not available", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, server.list("cards").size());
    }

    @Test
    public void anIssuedTokenSavesTheCard() {
        StubServer server = WalletTest.start(GATEWAY, "'cards':[]");
        // Tokens must be allowed before open so the save goes through. The stored card then
        // carries the gateway id g1 as payment_id, and it is the default as the only card.
        Stripe.setTokensIssued(true);
        PaymentActivity activity = open(0);
        Dialog dialog = addCard(activity, "4242424242424242");
        TestServer.await(() -> cards(activity).getChildCount() == 1);
        JsonObject card = server.list("cards").get(0).getAsJsonObject();
        assertEquals("4242", card.get("last_four").getAsString());
        assertEquals("Visa", card.get("card_type").getAsString());
        assertEquals("g1", card.get("payment_id").getAsString());
        assertTrue(card.get("is_default").getAsBoolean());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCardNumberFailingTheCheckIsNotSent() {
        StubServer server = WalletTest.start(GATEWAY, "'cards':[]");
        Stripe.setTokensIssued(true);
        PaymentActivity activity = open(0);
        // This number differs from the accepted 4242424242424242 only in its last digit. The toast
        // is there without awaiting, and no card reaches the server.
        addCard(activity, "4242424242424241");
        assertEquals(activity.getString(R.string.msg_number_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.list("cards").size());
    }

    @Test
    public void aCardIsSelectedAndDeletingTheDefaultSelectsTheFirst() {
        StubServer server = WalletTest.start(GATEWAY, CARDS);
        PaymentActivity activity = open(2);
        // Tapping the second row makes k2 the server's default. Deleting that row then passes
        // through the confirmation dialog, after which k1 is expected to be default again with one
        // card left.
        cards(activity).getChildAt(1).findViewById(R.id.llCard).performClick();
        TestServer.await(() -> cards(activity).getChildAt(1).findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE);
        assertTrue(WalletTest.item(server, "cards", "k2").get("is_default").getAsBoolean());
        assertFalse(WalletTest.item(server, "cards", "k1").get("is_default").getAsBoolean());
        cards(activity).getChildAt(1).findViewById(R.id.ivDeleteCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        TestServer.await(() -> WalletTest.item(server, "cards", "k1").get("is_default").getAsBoolean());
        assertEquals(1, server.list("cards").size());
    }

    @Test
    public void anUnreachableServerEndsTheSpinnerAndSaysSo() {
        StubServer server = WalletTest.start(GATEWAY, CARDS);
        PaymentActivity activity = open(2);
        // Both the select call and the list reload are dropped, so the first row keeps its mark. A
        // freshly built activity then fails its card list load the same way.
        server.faults.put("selectCreditCard", StubServer.DROP);
        server.faults.put("getAllCreditCards", StubServer.DROP);
        cards(activity).getChildAt(1).findViewById(R.id.llCard).performClick();
        TestServer.assertUnreachable();
        assertEquals(View.VISIBLE, cards(activity).getChildAt(0).findViewById(R.id.ivSelected).getVisibility());
        Robolectric.buildActivity(PaymentActivity.class).setup();
        TestServer.assertUnreachable();
    }

    @Test
    public void payingIsRefusedUnlessTheServerChargesCards() {
        StubServer server = WalletTest.start(GATEWAY, CARDS);
        PaymentActivity activity = open(2);
        // Charging is off, so a valid amount of 25 only gets the refusal toast and writes no
        // wallet_history entry.
        pay(activity, "");
        assertNotNull(((TextView) activity.findViewById(R.id.etAmount)).getError());
        pay(activity, "25");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The card was not charged", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.list("wallet_history").size());
    }

    @Test
    public void aChargedCardTopsUpTheWallet() {
        StubServer server = WalletTest.start(GATEWAY, CARDS);
        // With charging on, paying 25 is expected to add one wallet_history entry with amount 25,
        // status 2 and direction 1, and then to empty the amount field.
        WalletCalls.setCardCharging(true);
        PaymentActivity activity = open(2);
        pay(activity, "25");
        TestServer.await(() -> server.list("wallet_history").size() == 1);
        JsonObject entry = server.list("wallet_history").get(0).getAsJsonObject();
        assertEquals(25, entry.get("amount").getAsDouble(), 0);
        assertEquals(2, entry.get("status").getAsInt());
        assertEquals(1, entry.get("direction").getAsInt());
        TestServer.await(() -> ((TextView) activity.findViewById(R.id.etAmount)).getText().length() == 0);
    }
}
