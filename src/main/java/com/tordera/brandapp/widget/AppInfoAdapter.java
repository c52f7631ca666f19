/*
 * Adapts the options held by a ShareOperator into list rows, each showing an option's name and
 * icon from share_dialog_item_layout. The operator is asked on every call, so the count and items
 * follow its current contents. getView reuses recycled rows by keeping their two child views as
 * tags on the row.
 */
package com.tordera.brandapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordera.brandapp.R;
import com.tordera.brandapp.desgin.ShareOperator;
import com.tordera.brandapp.desgin.ShareOption;

public class AppInfoAdapter extends BaseAdapter {
    private static final String TAG = AppInfoAdapter.class.getSimpleName();

    private final Context mContext;
    private final LayoutInflater inflater;
    private final ShareOperator operator;

    public AppInfoAdapter(Context context, ShareOperator operator) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.operator = operator;
    }

    @Override
    public int getCount() {
        return operator.getOptionCount();
    }

    @Override
    public ShareOption getItem(int position) {
        // Wraps the position into the operator's range: position 7 with 5 options reads option 2.
        // getView calls this only after checking that the count is above zero.
        int realPosition = position % getCount();
        return operator.getOption(realPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_dialog_item_layout, parent, false);
            // The name and icon views are stored as tags keyed by their own ids, so a rebind of a
            // recycled row needs no findViewById.
            convertView.setTag(R.id.share_dialog_item_app_name, convertView.findViewById(R.id.share_dialog_item_app_name));
            final View iconView = convertView.findViewById(R.id.share_dialog_item_app_icon);
            convertView.setTag(R.id.share_dialog_item_app_icon, iconView);
        }

        // With no options the row is returned as inflated or recycled, without binding any text or
        // image.
        if (getCount() > 0) {
            final ShareOption info = getItem(position);
            convertView.setId(position);

            TextView tvAppName = (TextView) convertView.getTag(R.id.share_dialog_item_app_name);
            tvAppName.setText(info.getName());

            ImageView iconView = (ImageView) convertView.getTag(R.id.share_dialog_item_app_icon);
            if (info.getIcon() != null) {
                iconView.setImageDrawable(info.getIcon());
            } else {
                iconView.setImageResource(R.mipmap.ic_launcher);
            }
        }
        return convertView;
    }
}
