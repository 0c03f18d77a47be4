/*
 * Manages saved payment cards. It lists them, adds new ones, marks one as the default and deletes
 * them, and keeps each change in step with the server. onActivityCreated creates the shared cards
 * list and starts loadCards; every server callback then edits that list in place, recomputes
 * defaultCard with updateDefaultCard, and redraws through the adapter. Adding a card starts from
 * the tvAddCard click and opens a dialog whose watchers format the number and detect the brand;
 * then come validateCardInput, a Stripe token request in submitCard, and finally saveCard.
 * payWithSelectedCard pays with whichever card is currently flagged as the default.
 */
package com.veldedor.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.veldedor.adapter.CardAdapter;
import com.veldedor.component.ConfirmDialog;
import com.veldedor.component.CustomFontEditTextView;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Card;
import com.veldedor.models.responsemodels.ApiResponse;
import com.veldedor.models.responsemodels.CardsResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.DialogUtils;
import com.grosmiths.provider.R;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment lists the user's Stripe credit cards and lets the user add, select and delete them.
 */

public class CreditCardFragment extends BasePaymentFragment {

    /**
     * Used as the log tag for every AppLogger.logError call in this class.
     */
    public static final String TAG = CreditCardFragment.class.getName();
    /**
     * Created in onActivityCreated() and only changed in place afterwards (add, clear, addAll, remove). The
     * adapter is built once over this same list.
     */
    public ArrayList<Card> cards;
    private CustomFontTextView addCardTextView;
    private RecyclerView recyclerView;
    /**
     * Null until the first refreshList() call; selectCard and deleteCard call notifyDataSetChanged
     * on it directly.
     */
    private CardAdapter cardAdapter;

    //add credit card dialog
    private Dialog addCardDialog;
    /**
     * Rebound to the views of each new dialog in showAddCardDialog; validateCardInput and
     * submitCard read the fields of the dialog whose confirm button was pressed.
     */
    private CustomFontEditTextView cardNumberEditText, monthEditText, yearEditText, cvvEditText;
    /**
     * The first card in cards flagged as the default, as recomputed by updateDefaultCard; it is
     * null when no card is flagged, and then payWithSelectedCard shows a toast instead of paying.
     */
    private Card defaultCard;
    /**
     * Accepts text such as "1234", "1234-5678-", "1234-56" or "1234-5678-9012-3456"; text that
     * fails it, such as "12345", is rewritten by the number field's watcher.
     */
    private static final Pattern cardNumberPattern = Pattern.compile(
            "([0-9]{0,4})|([0-9]{4}-)+|([0-9]{4}-[0-9]{0,4})+");
    /**
     * Set from detectCardBrand on every change to the number field and sent as card_type by
     * saveCard; it stays null until the number field first changes.
     */
    private String cardBrand;
    // Saves the tokenized card on the server.
    private void saveCard(String paymentToken, String last4Digits, String cardType, String paymentId) {
        // Runs from the Stripe token success callback. The body carries the session token, the
        // provider id, the token id, the last four digits, the brand and the gateway id. A
        // JSONException is only logged, and the request still goes out with the fields added
        // before it.
        DialogUtils.showProgressDialog(activity, false);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("user_id", activity.preferenceHelper.getProviderId());
            jsonObject.put("payment_token", paymentToken);
            jsonObject.put("last_four", last4Digits);
            jsonObject.put("card_type", cardType);
            jsonObject.put("payment_id", paymentId);
            jsonObject.put("type", 8);

        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        }

        // Calling Integrated web services.
        ApiClient.getRetrofit().create(ApiInterface.class).getAddCreditCard(ApiClient.jsonObjectToBody(jsonObject)).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                if (activity.helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    // On success the card returned by the server, not one built locally, is
                    // appended, and the dialog closes. On a failure message the dialog stays open
                    // so the user can correct the input and retry.
                    if (response.body().isSuccess()) {
                        //update card list
                        cards.add(response.body().getCard());
                        refreshList();
                        updateDefaultCard();
                        dismissAddCardDialog();
                    } else {
                        DialogUtils.showToast(response.body().getMessage(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(activity);
            }
        });

    }

    /**
     * This method loads all saved credit cards from the server
     * and displays them in the list.
     */

    private void loadCards() {
        // Fetches every saved card for this provider and replaces the local list with them.
        DialogUtils.showProgressDialog(activity, false);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("user_id", activity.preferenceHelper.getProviderId());
            jsonObject.put("type", 8);
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        }

        // Calling Integrated web services.
        ApiClient.getRetrofit().create(ApiInterface.class).getAllCreditCards(ApiClient.jsonObjectToBody(jsonObject)).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {

                if (activity.helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        //update card list
                        cards.clear();
                        // Clearing and refilling keeps the same list object the adapter was built
                        // over; assigning a new list to cards would leave the adapter drawing the
                        // old one.
                        cards.addAll(response.body().getCards());
                        updateDefaultCard();
                        refreshList();
                    } else {
                        DialogUtils.showToast(response.body().getMessage(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(activity);
            }
        });

    }


    /**
     * This method refresh {@link RecyclerView} for display all Credit Card.
     */
    private void refreshList() {
        // cardAdapter is built on the first call only, so the layout manager, adapter and the
        // addItemDecoration call are set up once. Later calls only notifyDataSetChanged() on it.
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            cardAdapter = new CardAdapter(this, cards);
            recyclerView.setAdapter(cardAdapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        }

    }

    /**
     * Builds a new dialog each time it is not already showing. The confirm button runs
     * validateCardInput and, if that passes, submitCard. Because the dialog is not cancelable,
     * back presses and outside taps do not close it; it closes through the left button or through
     * dismissAddCardDialog after a card is saved.
     */
    private void showAddCardDialog() {
        // do nothing while the dialog is already showing
        if (addCardDialog != null && addCardDialog.isShowing()) {
            return;
        }
        //create a new alert dialog
        addCardDialog = new Dialog(activity);
        addCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addCardDialog.setContentView(R.layout.dialog_add_credit_card);
        addCardDialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateCardInput()) {
                    submitCard();
                }
            }
        });
        addCardDialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCardDialog.dismiss();
            }
        });

        //assign the attribute of Dialog Items
        cardNumberEditText = (CustomFontEditTextView) addCardDialog.findViewById(R.id.etCreditCardNumber);
        cvvEditText = (CustomFontEditTextView) addCardDialog.findViewById(R.id.etCvv);
        yearEditText = (CustomFontEditTextView) addCardDialog.findViewById(R.id.etYear);
        monthEditText = (CustomFontEditTextView) addCardDialog.findViewById(R.id.etMonth);
        // The watchers go onto the views just found, so each dialog instance gets its own set.
        addCardTextWatchers();
        //set dialogue width as par screen size
        WindowManager.LayoutParams lp = addCardDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        addCardDialog.getWindow().setAttributes(lp);
        //show alert
        addCardDialog.setCancelable(false);
        addCardDialog.show();

    }

    /**
     * Does nothing when no dialog was ever built or it is already closed.
     */
    private void dismissAddCardDialog() {
        if (addCardDialog != null && addCardDialog.isShowing()) {
            addCardDialog.dismiss();
        }
    }


    /**
     * Adds three watchers. The number field reformats itself and moves focus to month at 19
     * characters, month moves focus to year at two characters, and year moves it to CVV at two.
     * Focus therefore runs number, month, year, CVV.
     */
    private void addCardTextWatchers() {
        cardNumberEditText.addTextChangedListener(new TextWatcher() {

            // Keeps digits only; for example, "1234-56a" becomes "123456".
            private String strippedReplacement(CharSequence sequence) {
                return sequence.toString().replaceAll("[^0-9]", "");
            }

            // Appends a dash after every fourth digit.
            private String formatCardNumber(CharSequence numberSequence) {
                // For example, "123456" gives "1234-56"; exactly eight digits give "1234-5678-"
                // with a trailing dash, which cardNumberPattern still accepts.
                String cardNumber = "";
                for (int i = 0, iterations = 0, length = numberSequence.length(); i < length; i++) {
                    char ch = numberSequence.charAt(i);
                    cardNumber += ch;
                    iterations++;
                    if (iterations == 4) {
                        cardNumber += "-";
                        iterations = 0;
                    }
                }
                return cardNumber;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            // The brand is recomputed from the dashed text on every change. 19 characters is 16
            // digits plus three dashes, as in 1234-5678-9012-3456, and at that length focus jumps
            // to the month field.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detect card brand
                cardBrand = detectCardBrand(s.toString());
                // Jump to the next EditText
                if (cardNumberEditText.getText().toString().length() == 19) {
                    monthEditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text that already fits cardNumberPattern is left alone; otherwise it is stripped
                // to digits and regrouped. Typing a fifth digit after "1234" gives "12345", which
                // fails the pattern and becomes "1234-5".
                if (s.length() > 0 && !cardNumberPattern.matcher(s).matches()) {
                    String replacement = strippedReplacement(s.toString());

                    String result = formatCardNumber(replacement);
                    // Remove listener
                    cardNumberEditText.removeTextChangedListener(this);

                    // The watcher is detached around setText because setText fires the text
                    // watchers again, and this one would run on its own output; it is re-added
                    // right after.
                    cardNumberEditText.setText(result);

                    // Puts the cursor at the end of the rewritten text so typing continues after
                    // the last digit.
                    cardNumberEditText.setSelection(result.length());
                    // Add listener
                    cardNumberEditText.addTextChangedListener(this);

                }

            }
        });


        // Year is third in focus order; two characters move focus on to the CVV field.
        yearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Jump to the next EditText
                if (yearEditText.getText().toString().length() == 2) {
                    cvvEditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Month follows the card number in focus order; two characters move focus on to the year
        // field.
        monthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Jump to the next EditText
                if (monthEditText.getText().toString().length() == 2) {
                    yearEditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }



    /**
     * Sends defaultCard's id with the selected gateway's id to activity.payWithCard; with no card
     * flagged as the default, it shows msg_plz_add_card_first instead.
     */
    public void payWithSelectedCard() {
        if (defaultCard != null)
            activity.payWithCard(defaultCard.getId(), activity.selectedPaymentGateway.getId());
        else {
            DialogUtils.showToast(activity.getResources().getString(R.string.msg_plz_add_card_first), activity);
        }
    }

    /**
     * Asks the server to make the card at position the default; position must be a valid index
     * when this is called, since cards.get runs while the request is built. On success every local
     * card's flag is cleared first, then the chosen card takes the flag the server returned, so at
     * most one card is flagged. After that defaultCard is recomputed and the list is redrawn.
     */
    public void selectCard(final int position) {
        DialogUtils.showProgressDialog(activity, false);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("user_id", activity.preferenceHelper.getProviderId());
            jsonObject.put("type", 8);
            jsonObject.put("card_id", cards.get(position).getId());
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        }

        // Calling Integrated web services.
        ApiClient.getRetrofit().create(ApiInterface.class).selectCreditCard(ApiClient.jsonObjectToBody(jsonObject)).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                if (activity.helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();
                    if (response.body().isSuccess()) {
                        //update cards
                        for (Card card : cards) {
                            card.setDefault(false);
                        }

                        cards.get(position).setDefault(response.body().getCard().isDefault());
                        updateDefaultCard();
                        cardAdapter.notifyDataSetChanged();
                    } else {
                        DialogUtils.showToast(response.body().getMessage(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(activity);
            }
        });
    }


    /**
     * Only inflates the layout and binds the two views; the list and the click listener are set up
     * in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stripe, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvStripCards);
        addCardTextView = (CustomFontTextView) view.findViewById(R.id.tvAddCard);
        return view;
    }

    /**
     * cards is created here, before loadCards, because both its callback and refreshList use it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cards = new ArrayList<>();
        addCardTextView.setOnClickListener(this);
        //load the saved cards from server
        loadCards();
    }

    /**
     * OK dismisses the confirmation and then calls deleteCard with the same position; Cancel only
     * dismisses.
     */
    public void confirmDeleteCard(final int position) {
        new ConfirmDialog(activity, activity.getResources().getString(R.string.text_delete_card), activity.getResources().getString(R.string.msg_are_you_sure), activity.getResources().getString(R.string.text_cancel), activity.getResources().getString(R.string.text_ok)) {

            @Override
            public void onClickLeftButton() {
                dismiss();
            }

            @Override
            public void onClickRightButton() {
                dismiss();
                //delete card from server
                deleteCard(position);
            }
        }.show();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The only click handled here; addCardTextView registers this fragment in onActivityCreated().
            case R.id.tvAddCard:
                showAddCardDialog();
                break;

        }
    }

    /**
     * Checks run in a fixed order: number, year, month and CVV for emptiness, then month above 12.
     * Only the first failure is reported, and focus moves to that field. For example, an empty
     * year together with a month of 13 reports only msg_enter_year. It returns true when no check
     * fails.
     */
    private boolean validateCardInput() {
        String errorMsg = null;
        CustomFontEditTextView editTextFocus = null;
        String month = monthEditText.getText().toString();
        if (cardNumberEditText.getText().toString().isEmpty()) {
            errorMsg = getString(R.string.msg_enter_card_number);
            editTextFocus = cardNumberEditText;
        } else if (yearEditText.getText().toString().isEmpty()) {
            errorMsg = getString(R.string.msg_enter_year);
            editTextFocus = yearEditText;
        } else if (month.isEmpty()) {
            errorMsg = getString(R.string.msg_enter_month);
            editTextFocus = monthEditText;
        } else if (cvvEditText.getText().toString().isEmpty()) {
            errorMsg = getString(R.string.msg_enter_cvv);
            editTextFocus = cvvEditText;
        } else if (Integer.valueOf(month) > 12) {
            errorMsg = getString(R.string.msg_enter_valid_month);
            editTextFocus = monthEditText;
        }


        if (errorMsg != null) {
            editTextFocus.requestFocus();
            DialogUtils.showToast(errorMsg, activity);
            return false;
        }

        return true;

    }

    /**
     * Builds a Stripe card from the dialog text as typed and parses month and year as integers. It
     * then requests a token with the selected gateway's payment key. On success saveCard receives
     * the token id, the card's last four digits and cardBrand; on a token error or a local
     * validation failure the progress dialog is hidden and a message is shown.
     */
    private void submitCard() {
        DialogUtils.showProgressDialog(activity, false);
        com.stripe.android.model.Card stripeCard = new com.stripe.android.model.Card(cardNumberEditText.getText().toString(),
                Integer.parseInt(monthEditText.getText().toString()),
                Integer.parseInt(yearEditText.getText().toString()),
                cvvEditText.getText().toString());

        // validateCard() runs locally before any network call, and the token request is made only
        // when it passes.
        if (stripeCard.validateCard()) {
            String stripeKey = activity.selectedPaymentGateway.getPaymentKey();
            new Stripe().createToken(stripeCard, stripeKey, new TokenCallback() {
                @Override
                public void onSuccess(Token response) {
                    saveCard(response.getId(), response.getCard().getLast4(), cardBrand, activity.selectedPaymentGateway.getId());
                }

                @Override
                public void onError(Exception x) {
                    DialogUtils.showToast(x.getMessage(), activity);
                    DialogUtils.hideProgressDialog();
                }
            });
        } else {
            // The toast names the first of validateNumber(), validateExpiryDate(), validateCVC()
            // that returns false, in that order.
            // msg_card_invalid covers the case where all three pass but validateCard() still fails.
            DialogUtils.showToast(
                    getString(stripeCard.validateNumber() == false ? R.string.msg_number_invalid :
                            stripeCard.validateExpiryDate() == false ? R.string.msg_invalid_month_or_year :
                                    stripeCard.validateCVC() == false ? R.string.msg_cvc_invalid :
                                            R.string.msg_card_invalid)
                    , activity);
            DialogUtils.hideProgressDialog();
        }

    }

    /**
     * Takes the first flagged card in list order, so if several are flagged the earliest one wins.
     * An empty list or a list with no flagged card leaves defaultCard null.
     */
    private void updateDefaultCard() {
        defaultCard = null;
        for (Card card : cards) {
            if (card.isDefault()) {
                defaultCard = card;
                break;
            }
        }
    }

    /**
     * detect card type
     *
     * @param creditCardNumber the card number typed so far
     * @return the card brand name, or "Unknown"
     */
    private String detectCardBrand(String creditCardNumber) {

        // The prefix checks run in the order below, and the first match wins. Empty text, or text
        // that matches no prefix list, yields "Unknown". The text passed in still holds the dashes
        // added by formatting.
        String brand = "Unknown";
        if (TextUtils.isEmpty(creditCardNumber)) {
            return brand;
        }
        if (DialogUtils.hasAnyPrefix(creditCardNumber, com.stripe.android.model.Card.PREFIXES_AMERICAN_EXPRESS)) {
            brand = "American Express";
        } else if (DialogUtils.hasAnyPrefix(creditCardNumber, com.stripe.android.model.Card.PREFIXES_DISCOVER)) {
            brand = "Discover";
        } else if (DialogUtils.hasAnyPrefix(creditCardNumber, com.stripe.android.model.Card.PREFIXES_JCB)) {
            brand = "JCB";
        } else if (DialogUtils.hasAnyPrefix(creditCardNumber, com.stripe.android.model.Card.PREFIXES_DINERS_CLUB)) {
            brand = "Diners Club";
        } else if (DialogUtils.hasAnyPrefix(creditCardNumber, com.stripe.android.model.Card.PREFIXES_VISA)) {
            brand = "Visa";
        } else if (DialogUtils.hasAnyPrefix(creditCardNumber, com.stripe.android.model.Card.PREFIXES_MASTERCARD)) {
            brand = "MasterCard";
        }
        return brand;
    }

    /**
     * Deletes the card at position on the server. If it was the default and other cards remain,
     * selectCard(0) sends a second request to make the new first card the default. If it was the
     * default and the last card, or if it was not the default, defaultCard is recomputed locally.
     */
    private void deleteCard(final int position) {
        DialogUtils.showProgressDialog(activity, false);

        final JSONObject object = new JSONObject();

        try {
            object.put("server_token", activity.preferenceHelper.getSessionToken());
            object.put("user_id", activity.preferenceHelper.getProviderId());
            object.put("card_id", cards.get(position).getId());
            object.put("type", 8);
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        }

        // Calling Integrated web services.
        ApiClient.getRetrofit().create(ApiInterface.class).deleteCreditCard(ApiClient.jsonObjectToBody(object)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (activity.helper.checkResponse(response)) {
                    DialogUtils.hideProgressDialog();

                    if (response.body().isSuccess()) {
                        //update card list
                        if (cards.get(position).isDefault()) {
                            cards.remove(position);
                            if (!cards.isEmpty()) {
                                selectCard(0);
                            } else {
                                updateDefaultCard();
                            }
                        } else {
                            cards.remove(position);
                            updateDefaultCard();
                        }
                        // Redraws right after the removal; when selectCard(0) was started, its
                        // callback redraws again once the new default is set.
                        cardAdapter.notifyDataSetChanged();

                    } else {
                        DialogUtils.showToast(response.body().getMessage(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                AppLogger.logError(TAG, t);
                DialogUtils.hideProgressDialog();
                DialogUtils.showNetworkErrorToast(activity);
            }
        });

    }
}
