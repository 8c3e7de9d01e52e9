/*
 * Header view used as a dialog's title bar: each constructor inflates the header layout into this
 * frame and keeps its title text view, which callers reach through getTitleView to set text, color
 * or size.
 */
package com.evberia.custinforegist.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evberia.custinforegist.R;

public class DialogTitleView extends FrameLayout {
    private TextView titleView;

    public DialogTitleView(Context context) {
        super(context);
        initViews();
    }

    public DialogTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DialogTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs from all three constructors so the header is built the same way whether created in code
     * or from XML.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_dialog_header, this);
        findViewById(R.id.lay_well);
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.tv_subtitle);
    }

    public final TextView getTitleView() {
        return titleView;
    }
}
