/*
 * Backs an auto-complete field with Plan objects. The adapter keeps a full list and a shown list,
 * and its filter rebuilds the shown list from the full one as the user types. getCount, getItem
 * and getView read only the shown list, so the drop-down offers whatever the last publishResults
 * left there. Each row shows the plan name alone, while a picked suggestion is put into the field
 * as product name, a dash and plan name.
 */
package cc.evvonix.lifecell.android.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import cc.evvonix.lifecell.android.domain.Plan;
import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteArrayAdapterPlan extends ArrayAdapter<Plan> {
    /**
     * Shown list, emptied and refilled by publishResults. It is a separate ArrayList, so clearing
     * it touches neither the caller's list nor dataAll.
     */
    List<Plan> data = null;
    /**
     * Full list that every filter pass searches. Set once in the constructor and not changed by
     * any code here.
     */
    List<Plan> dataAll = null;
    int layoutResourceId;
    Context context;

    public AutoCompleteArrayAdapterPlan(int layoutResourceId, List<Plan> data, Context context) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        // Two distinct copies are needed: publishResults clears data before refilling it, and
        // dataAll must stay whole for the next search.
        this.data = new ArrayList<Plan>(data);
        this.dataAll = new ArrayList<Plan>(data);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts the shown list rather than the list given to ArrayAdapter's constructor, so the
        // drop-down follows the filter.
        return this.data.size();
    }

    @Override
    public Plan getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a different plan once a filter pass
        // changes the shown list.
        return position;
    }

    @Override
    public
    @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        try {
            Plan plan = getItem(position);
            if (convertView == null) {
                // The row layout is always list_view_row, whatever layoutResourceId was passed. It
                // must hold a TextView with id textViewItem.
                view = LayoutInflater.from(this.context).inflate(R.layout.list_view_row, parent, false);
            } else {
                view = convertView;
            }
            TextView textViewItem = (TextView) view.findViewById(R.id.textViewItem);
            textViewItem.setText(plan.getPlanName());
        }
        catch (Exception ex) {
            // Any failure while binding is only printed. The view is returned as it stands, which
            // is null when nothing was recycled or inflated.
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
        	@Override
            public String convertResultToString(Object resultValue) {
        		Plan p =(Plan) resultValue;
                // Text put into the field when a suggestion is picked. For example, product "Cord"
                // with plan "Gold" gives "Cord - Gold".
                return p.getProductName() + " - " + p.getPlanName();
            }
        	
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<Plan> tempList=new ArrayList<Plan>();
                // A null constraint leaves the results with no values and a count of 0.
                // publishResults reads that as a request for the full list.
                if(constraint != null){
                    // Only the last space-separated word typed is matched, lower-cased, against
                    // the plan name with all whitespace removed; e.g. "gold an" matches "Gold
                    // Annual" through "an". Only spaces leave an empty word, which every plan matches.
                    String constrainStr = constraint.toString().toLowerCase().trim();
                    String[] words = constrainStr.split(" ");
                    int lastWord = words.length-1;
                    for(Plan plan:dataAll){
                    	String planName = plan.getPlanName().toLowerCase();
                    	// Whitespace is dropped from the name but not from the typed word. The
                    	// trim and the split on single spaces mean the last word never holds a
                    	// space; for example, "a  b" splits into "a", "", "b" and "b" is matched.
                    	String withoutWhiteSpaces = planName.replaceAll("\\s+", "");
                        if (withoutWhiteSpaces.contains(words[lastWord])) {
                            tempList.add(plan);
                        }
                    }
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Emptied first, so a non-null constraint that matches nothing leaves an empty
                // drop-down rather than the old suggestions.
                data.clear();
                if (results != null && results.count > 0) {
                    // Only Plan elements are copied back into the shown list.
                    for (Object object : (List<?>) results.values) {
                        if (object instanceof Plan) {
                            data.add((Plan) object);
                        }
                    }
                    notifyDataSetChanged();
                } else if (contraint == null) {
                    data.addAll(dataAll);
                    notifyDataSetInvalidated();
                }
            }
        };
        return myFilter;
    }
}
