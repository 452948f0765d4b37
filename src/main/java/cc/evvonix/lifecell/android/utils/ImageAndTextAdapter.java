package cc.evvonix.lifecell.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evvonix.lifecell.lifecellbabyshieldapp.R;

/**
 * Grid adapter that pairs labels with icon resources by position; iconIds must be at least as long
 * as labels, since the count comes from labels.
 */
public class ImageAndTextAdapter extends BaseAdapter {

    private Context mContext;
    private String[] iconLabels;
    private int[] iconIds;

    public ImageAndTextAdapter(Context c, String[] labels, int[] someImages){
        mContext = c;
        iconLabels = labels;
        iconIds = someImages;
    }

    public int getCount() {
        return iconLabels.length;
    }

    /**
     * There are no item objects or ids; callers must work from the position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // Create a new Textview and ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //LinearLayout for each cell item; a recycled one is bound again to this position
        LinearLayout tvimageLayout = (LinearLayout) (convertView != null ? convertView
                : inflater.inflate(R.layout.activity_home_icon_text, null));

        //TextView for the label
        TextView tvLabel = (TextView)tvimageLayout.findViewById(R.id.grid_item_label);
        tvLabel.setText(iconLabels[position]);
        //ImageView for the icon
        ImageView imageView = (ImageView)tvimageLayout.findViewById(R.id.grid_item_image);
        imageView.setImageResource(iconIds[position]);
        // CENTER_CROP fills the view and crops whatever overflows its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return tvimageLayout;
    }
}
