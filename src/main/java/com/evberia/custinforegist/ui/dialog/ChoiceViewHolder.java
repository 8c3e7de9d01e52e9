/*
 * Caches one list cell's title, icon and radio views so ChoiceAdapter looks them up only once per
 * inflated cell.
 */
package com.evberia.custinforegist.ui.dialog;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

final class ChoiceViewHolder {
    public TextView title;
    public ImageView icon;
    public RadioButton radio;
}
