/*
 * Lists Document entries in a RecyclerView. Each document's DocumentDetails flags decide whether
 * the id-number, expiry-date and option views appear, and the details also supply the title. The
 * document image is loaded from a fixed base URL plus the document's stored path, with the
 * uploading drawable shown while loading and on error. String resources and the image loader use
 * the context saved in createDocumentViewHolder, which always runs before the first bind.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Document;
import com.veldedor.parser.ResponseParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.ImageLoader;
import com.grosmiths.provider.R;

import java.text.ParseException;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter {

    private List<Document> documents;
    private ResponseParser parser;
    /**
     * Taken from the parent in createDocumentViewHolder. bindDocument needs it for strings and
     * image loading.
     */
    private Context context;

    public DocumentAdapter(List<Document> documents) {
        this.documents = documents;
        parser = ResponseParser.getInstance();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDocument((DocumentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDocumentViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Each optional view is shown or hidden in both branches, because holders are recycled between
     * documents whose flags differ.
     */
    public void bindDocument(DocumentViewHolder viewHolder, int position) {
        Document document = documents.get(position);
        //Id number
        if (document.getDocumentDetails().isShowIdNumber()) {
            viewHolder.idNumberText.setVisibility(View.VISIBLE);
            String text = context.getResources().getString(R.string.text_id_number);
            // With a null or empty id the label appears alone; otherwise a space and the id follow
            // it.
            if (!TextUtils.isEmpty(document.getIdNumber())) {
                text += " " + document.getIdNumber();
            }
            viewHolder.idNumberText.setText(text);
        } else {
            viewHolder.idNumberText.setVisibility(View.GONE);
        }

        //Expire date
        if (document.getDocumentDetails().isShowExpireDate()) {
            // The label is shown whenever the flag is set, even with no date or an unparsable one.
            String text = context.getResources().getString(R.string.text_expire_date);
            viewHolder.expireDateText.setVisibility(View.VISIBLE);
            // The ISO date is parsed and then reformatted for display. On a ParseException only
            // the label is shown.
            try {
                if (!TextUtils.isEmpty(document.getExpireDate())) {
                    // The ISO date is converted for display. It is parsed with isoDateFormat into
                    // a Date, then printed with the parser's dateFormat.
                    text += " " + parser.dateFormat.format(parser.isoDateFormat.parse(document.getExpireDate()));
                }
            } catch (ParseException e) {
                AppLogger.logError(DocumentAdapter.class.getName(), e);
            }
            viewHolder.expireDateText.setText(text);
        } else {
            viewHolder.expireDateText.setVisibility(View.GONE);
        }

        //option visibility
        if (document.getDocumentDetails().isShowOption()) {
            viewHolder.optionText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.optionText.setVisibility(View.GONE);
        }
        viewHolder.titleText.setText(document.getDocumentDetails().getDocumentName());
        // The document's stored image path is appended to a fixed base URL.
        String imageUrl = "https://admin.shop.example/" + document.getImageUrl();
        ImageLoader.with(context).load(imageUrl)
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.uploading, null))
                .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.uploading, null))
                .into(viewHolder.imageView);
    }

    public DocumentViewHolder createDocumentViewHolder(final ViewGroup parent, int viewType) {
        // Saves the parent's context for bindDocument before the holder is returned.
        context = parent.getContext();
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_document, parent, false);
        DocumentViewHolder holder = new DocumentViewHolder(rootView);
        return holder;
    }

    protected class DocumentViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView idNumberText, titleText, expireDateText, optionText;
        ImageView imageView;

        public DocumentViewHolder(View view) {
            super(view);
            titleText = (CustomFontTextView) view.findViewById(R.id.tvDocumentTittle);
            idNumberText = (CustomFontTextView) view.findViewById(R.id.tvIdNumber);
            expireDateText = (CustomFontTextView) view.findViewById(R.id.tvExpireDate);
            imageView = (ImageView) view.findViewById(R.id.ivDocumentImage);
            optionText = (CustomFontTextView) view.findViewById(R.id.tvOption);
        }
    }
}
