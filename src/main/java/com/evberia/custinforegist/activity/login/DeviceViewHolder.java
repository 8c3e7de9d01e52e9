package com.evberia.custinforegist.activity.login;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView中ViewHolder类
 */
final class DeviceViewHolder {
    /*** 图片控件 */
    public ImageView icon;
    /*** 文本控件 */
    public TextView title;
}
