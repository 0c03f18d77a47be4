/*
 * Lists payment cards in a RecyclerView, each as a masked number with a check icon when the card
 * reports itself selected. Clicks go to the owning CreditCardFragment by adapter position: the
 * delete icon calls confirmDeleteCard, and a tap on the llCard layout calls selectCard. The
 * adapter only reads the cards; the fragment does the deleting and selecting.
 */
package com.veldedor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.fragment.CreditCardFragment;
import com.veldedor.models.datamodels.Card;
import com.grosmiths.provider.R;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, not copied. getItemCount and bindCard read it as it currently stands.
     */
    private ArrayList<Card> cards;
    private CreditCardFragment listener;

    public CardAdapter(CreditCardFragment fragment, ArrayList<Card> cardArray) {
        cards = cardArray;
        listener = fragment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void bindCard(CardViewHolder viewHolder, int position) {
        Card card = cards.get(position);
        // Shows only the last four digits behind four asterisks, with no space. For example, last
        // four "4242" displays as "****4242".
        String number = "****" + card.getLastFour();
        viewHolder.cardNumberText.setText(number);
        // Set in both branches so a recycled row never keeps another card's selection mark.
        viewHolder.selectedIcon.setVisibility(card.isSelected() ? View.VISIBLE : View.GONE);
    }

    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);
        CardViewHolder holder = new CardViewHolder(rootView);
        return holder;
    }

    protected class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomFontTextView cardNumberText;
        ImageView deleteIcon, selectedIcon;
        LinearLayout cardLayout;

        public CardViewHolder(View view) {
            super(view);
            cardNumberText = (CustomFontTextView) view.findViewById(R.id.tvCardNumber);
            deleteIcon = (ImageView) view.findViewById(R.id.ivDeleteCard);
            selectedIcon = (ImageView) view.findViewById(R.id.ivSelected);
            cardLayout = (LinearLayout) view.findViewById(R.id.llCard);
            // Only llCard and the delete icon get this listener, not the root item view.
            cardLayout.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes just the position, and the fragment looks up the card itself. Any other view
            // id falls through and does nothing.
            switch (view.getId()) {
                case R.id.ivDeleteCard:
                    listener.confirmDeleteCard(getAdapterPosition());
                    break;
                case R.id.llCard:
                    listener.selectCard(getAdapterPosition());
                    break;
            }
        }
    }
}
