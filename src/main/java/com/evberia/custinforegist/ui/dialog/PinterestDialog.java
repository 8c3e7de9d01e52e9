/*
 * Builds a styled, non-cancelable dialog around a fixed frame of header, content area and up to
 * two buttons with dividers. setTitle fills the header, setHtmlMessage and setSingleChoiceItems
 * each replace whatever is in the content container, and the button setters show or hide buttons
 * while keeping the dividers consistent. The inherited setContentView overloads are redirected or
 * blocked so the frame installed by the constructor stays in place. Button clicks go through
 * PositiveClickListener and NegativeClickListener, which fall back to dismissListener.
 */
package com.evberia.custinforegist.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evberia.custinforegist.R;

public final class PinterestDialog extends Dialog {

    /**
     * Default content padding in pixels, read once from the dimension resource.
     */
    private final int padding;

    private View rootView;

    private DialogTitleView titleView;

    private FrameLayout contentContainer;

    private View buttonBarDivider;

    private View buttonDivider;

    private Button positiveButton;

    private Button negativeButton;

    /**
     * Package-visible so the button wrappers can use it when no listener was supplied.
     */
    DialogInterface.OnClickListener dismissListener = new DismissClickListener();

    public PinterestDialog(Context context) {
        super(context, R.style.dialog_pinterest);

        this.padding = (int)getContext().getResources().getDimension(R.dimen.global_dialog_padding);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        // With onKeyDown swallowing back, the dialog closes only through its buttons or code.
        this.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.dialog_comm, null);
        titleView = (DialogTitleView) rootView.findViewById(R.id.dialog_header);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.content_container);

        buttonBarDivider = rootView.findViewById(R.id.button_bar_divider);
        buttonDivider = rootView.findViewById(R.id.button_divder);
        positiveButton = (Button) rootView.findViewById(R.id.positive_bt);
        negativeButton = (Button) rootView.findViewById(R.id.negative_bt);

        // Calls the superclass directly because this class's own setContentView overloads never
        // install a view.
        super.setContentView(rootView);
    }

    /**
     * Removes earlier content first, so each content setter replaces rather than stacks; a null
     * view just clears the area.
     */
    private void setContentWithPadding(View view, int padding) {
        contentContainer.removeAllViews();
        contentContainer.setPadding(padding, padding, padding, padding);
        if (view != null) contentContainer.addView(view);
    }

    /**
     * setHtmlMessage clears the root background set here, so this must run after it for the
     * drawable to remain.
     */
    public final void setTransparentBackgrounds() {
        findViewById(R.id.root).setBackgroundResource(R.drawable.dialog_background_a);
        findViewById(R.id.top).setBackgroundColor(0x0);
        findViewById(R.id.button_bar).setBackgroundColor(0x0);
        findViewById(R.id.rl_opt).setBackgroundDrawable(null);
    }

    public final void setMessage(int resId) {
        setHtmlMessage(getContext().getResources().getString(resId));
    }

    public final void setNegativeButton(int resId, OnClickListener negativeListener) {
        setNegativeButton(getContext().getString(resId), negativeListener);
    }

    /**
     * Parses the HTML into spans, puts it in a scrolling text view and makes links tappable.
     * Padding goes on the text rather than the container, so the scroll area reaches the edges.
     */
    public final void setHtmlMessage(String html) {
        Spanned message = Html.fromHtml(html);

        findViewById(R.id.root).setBackgroundDrawable(null);

        ScrollView scrollView = new ScrollView(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));

        TextView textView = new TextView(getContext(), null, R.style.dialog_pinterest_text);
        textView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        textView.setPadding(padding, padding, padding, padding);
        textView.setLineSpacing(0f, 1.3f);
        textView.setText(message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        scrollView.addView(textView);
        setContentWithPadding(scrollView, 0);
    }

    /**
     * The middle divider shows only when both buttons are visible, the bar divider whenever either
     * is; setting the positive button and then this one shows both dividers, while empty text here
     * hides the button and the middle divider.
     */
    public final void setNegativeButton(String negBtnText, OnClickListener negativeListener) {
        if (!TextUtils.isEmpty(negBtnText)) {
            negativeButton.setText(negBtnText);
            negativeButton.setOnClickListener(new NegativeClickListener(this, negativeListener));
            negativeButton.setVisibility(View.VISIBLE);
            if(positiveButton.getVisibility() == View.VISIBLE) {
                buttonDivider.setVisibility(View.VISIBLE);
            }
        }
        else {
            negativeButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }

        boolean visible = (negativeButton.getVisibility() == View.VISIBLE || positiveButton.getVisibility() == View.VISIBLE);
        buttonBarDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows items as a radio list with currPosition checked; the empty icon array keeps icons
     * untouched. The check mark stays at currPosition, since clicks go only to itemListener.
     */
    public final void setSingleChoiceItems(String[] items, int currPosition,
            AdapterView.OnItemClickListener itemListener) {
        Drawable itemDrawables[] = {};

        titleView.getTitleView().setTextColor(getContext().getResources().getColor(android.R.color.black));
        // Size is in scaled pixels, the TextView default unit.
        titleView.getTitleView().setTextSize(22);

        ListView listView = new ListView(rootView.getContext());
        listView.setCacheColorHint(0x0);
        listView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));

        ChoiceAdapter choiceAdapter = new ChoiceAdapter(items, itemDrawables);
        choiceAdapter.enableChoiceMode();
        choiceAdapter.setCheckedPosition(currPosition);
        listView.setAdapter(choiceAdapter);
        listView.setOnItemClickListener(itemListener);

        setContentWithPadding(listView, 0);
    }

    public final void setPositiveButton(int resId, OnClickListener positiveListener) {
        setPositiveButton(getContext().getString(resId), positiveListener);
    }

    /**
     * Mirrors setNegativeButton with the same divider rules.
     */
    public final void setPositiveButton(String posBtnText, OnClickListener positiveListener) {
        if (!TextUtils.isEmpty(posBtnText)) {
            positiveButton.setText(posBtnText);
            positiveButton.setOnClickListener(new PositiveClickListener(this, positiveListener));
            positiveButton.setVisibility(View.VISIBLE);
            if(negativeButton.getVisibility() == View.VISIBLE) {
                buttonDivider.setVisibility(View.VISIBLE);
            }
        }
        else {
            positiveButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }

        boolean visible = (negativeButton.getVisibility() == View.VISIBLE || positiveButton.getVisibility() == View.VISIBLE);
        buttonBarDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignores the layout id: only clears the content area and restores the default padding.
     */
    @Override
    public final void setContentView(int layoutResID) {
        setContentWithPadding(null, padding);
    }

    /**
     * Routes to the two-argument overload, which throws, so passing a view here also ends in that
     * Error.
     */
    @Override
    public final void setContentView(View view) {
        setContentView(null, null);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        throw new Error("PinterestDialog: User setContent (View view) instead!");
    }

    @Override
    public final void setTitle(int resId) {
        setTitle(getContext().getResources().getString(resId));
    }

    @Override
    public final void setTitle(CharSequence title) {
        // A null or empty title hides the whole header instead of leaving an empty bar.
        if (title != null && title.length() > 0) {
            titleView.getTitleView().setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }
}
