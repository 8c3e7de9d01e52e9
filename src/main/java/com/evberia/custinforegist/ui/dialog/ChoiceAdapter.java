/*
 * Feeds a list with one row per entry of a text array, optionally showing a per-row icon and, in
 * choice mode, a radio button checked on a single chosen row. getView inflates a row once, caches
 * its child views in a ChoiceViewHolder stored as the view tag, and rebinds text, icon and radio
 * state from this adapter's arrays and fields on every call. enableChoiceMode and
 * setCheckedPosition take effect only when rows are next bound, as nothing here asks the list to
 * redraw.
 */
package com.evberia.custinforegist.ui.dialog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evberia.custinforegist.R;

public final class ChoiceAdapter extends BaseAdapter {
    private CharSequence[] items;
    private Drawable[] icons;
    private boolean choiceMode;
    /**
     * Defaults to 0, so in choice mode the first row is checked unless another position is set.
     */
    private int checkedPosition;

    public ChoiceAdapter(CharSequence[] items, Drawable[] icons) {
        this.items = items;
        this.icons = icons;
    }

    private String getItemText(int position) {
        return items[position].toString();
    }

    public final void enableChoiceMode() {
        this.choiceMode = true;
    }

    public final void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    /**
     * Returns the row text as a String rather than the stored CharSequence, so any styling spans
     * are dropped.
     */
    @Override
    public final Object getItem(int position) {
        return getItemText(position);
    }

    /**
     * Positions double as ids; with a fixed array they stay stable for each row.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ChoiceViewHolder holder = null;
        if (convertView == null) {
            holder = new ChoiceViewHolder();
            // Inflating without a parent means layout params declared on the cell's root are not
            // applied; the list assigns its own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_dialog, null, false);
            holder.title = (TextView)convertView.findViewById(R.id.title_tv);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon_iv);
            holder.radio = (RadioButton)convertView.findViewById(R.id.radio);
            convertView.findViewById(R.id.list_divider);
            convertView.setTag(holder);
        }
        else {
            holder = (ChoiceViewHolder)convertView.getTag();
        }
        holder.title.setText(getItemText(position));
        // The icon is touched only when the icon array has entries, and then it must hold one
        // drawable per item; with an empty array the icon keeps whatever visibility the layout
        // gives it.
        if(icons.length > 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(icons[position]);
        }
        if(choiceMode) {
            holder.radio.setVisibility(View.VISIBLE);
            // Both branches are needed because rows are recycled and a reused view may still carry
            // the check from another position; with checkedPosition 2, row 2 is checked and rows
            // 0, 1 and 3 are cleared.
            if(position == this.checkedPosition) {
                holder.radio.setChecked(true);
            } else {
                holder.radio.setChecked(false);
            }
        } else {
            holder.radio.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }
}
