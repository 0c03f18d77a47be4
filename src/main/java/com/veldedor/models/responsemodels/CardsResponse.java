/*
 * Reply carrying one card and a card list, read from the keys card and cards by Gson's default
 * naming; the list defaults to empty.
 */
package com.veldedor.models.responsemodels;

import com.veldedor.models.datamodels.Card;

import java.util.ArrayList;
import java.util.List;

public class CardsResponse extends ApiResponse {

    private Card card;
    private List<Card> cards = new ArrayList<>();

    public Card getCard() {
        return card;
    }

    public List<Card> getCards() {
        return cards;
    }
}
