/*
 * Shows week ranges as start and end dates in a RecyclerView and highlights at most one chosen
 * week. Selection is kept in two forms: a position flag in selectedPositions, which bindWeek reads
 * to colour rows, and the WeekRange itself in selectedWeek, which getSelectedWeek returns.
 * selectPosition and clearSelection change both together and rebind every row. Editing the public
 * selectedPositions directly would leave selectedWeek out of step.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.WeekRange;
import com.veldedor.parser.ResponseParser;
import com.grosmiths.provider.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeekDateAdapter extends RecyclerView.Adapter {

    private ArrayList<WeekRange> weeks;
    private Context context;
    private ResponseParser parser;
    /**
     * Maps a row position to its selected flag. After selectPosition, exactly one entry is true.
     */
    public SparseBooleanArray selectedPositions;
    private Calendar calendar;
    /**
     * The week at the last selected position. It is null before any selection and after
     * clearSelection.
     */
    private WeekRange selectedWeek = null;

    public WeekDateAdapter(Context context, ArrayList<WeekRange> weekRanges) {
        weeks = weekRanges;
        this.context = context;
        parser = ResponseParser.getInstance();
        selectedPositions = new SparseBooleanArray();
        calendar = Calendar.getInstance();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWeek((WeekViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWeekViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return weeks.size();
    }

    public void bindWeek(WeekViewHolder viewHolder, int position) {
        // Each WeekRange must return at least two dates. Index 0 is shown as the start and index 1
        // as the end, both formatted with shortDateFormat.
        ArrayList<Date> dates = weeks.get(position).getWeekDates();

        String startText = parser.shortDateFormat.format(dates.get(0));
        String endText = parser.shortDateFormat.format(dates.get(1));
        viewHolder.weekStartText.setText(startText);
        viewHolder.weekEndText.setText(endText);
        // The background is reset in the else branch so recycled rows lose an old highlight.
        if(selectedPositions.get(position, false)){
            viewHolder.itemView
                    .setBackgroundColor(ResourcesCompat
                            .getColor(context.getResources(), R.color.color_app_divider, null));
        }else{
            viewHolder.itemView
                    .setBackgroundColor(ResourcesCompat.getColor(context.getResources(), android.R.color.transparent, null));
        }
    }

    public WeekViewHolder createWeekViewHolder(final ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_week_date, parent,  false);
        WeekViewHolder holder = new WeekViewHolder(rootView);
        return holder;
    }

    /**
     * Clears the flags before setting the new one, so only one row stays highlighted. For example,
     * selecting 2 after 5 leaves only position 2 true. The position must exist in weeks, or get
     * throws.
     */
    public void selectPosition(int position){
        selectedPositions.clear();
        selectedPositions.put(position, true);
        selectedWeek = weeks.get(position);
        // A full refresh is used because both the old and new rows need rebinding, and the old
        // position is not kept anywhere else.
        notifyDataSetChanged();
    }

    /**
     * Drops the selection, for when the listed weeks are replaced.
     */
    public void clearSelection() {
        selectedPositions.clear();
        selectedWeek = null;
        notifyDataSetChanged();
    }

    /**
     * Returns null until a week is selected, and again after clearSelection.
     */
    public WeekRange getSelectedWeek(){
        return selectedWeek;
    }

    protected class WeekViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView weekStartText, weekEndText;

        /**
         * Finds both date views once per holder, so bindWeek only sets text and the background.
         */
        public WeekViewHolder(View view) {
            super(view);
            weekStartText = (CustomFontTextView) view.findViewById(R.id.tvWeekStart);
            weekEndText = (CustomFontTextView) view.findViewById(R.id.tvWeekEnd);
        }
    }

}
