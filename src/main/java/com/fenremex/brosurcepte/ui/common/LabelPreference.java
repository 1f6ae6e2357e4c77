package com.fenremex.brosurcepte.ui.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.fenremex.brosurcepte.R;

public class LabelPreference extends Preference {

    public TextView labelView;

    /**
     * The empty default keeps setText from receiving null unless text is reassigned.
     */
    public String text = "";
    public boolean bold;
    {
        // An instance initializer runs after super() in each of the four constructors, so the layout
        // resource is set however the preference is created.
        setLayoutResource(R.layout.preference_label_layout);
    }

    public LabelPreference(final Context context) {
        super(context);
    }

    public LabelPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelPreference(final Context context, final AttributeSet attrs,
                           final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LabelPreference(final Context context, final AttributeSet attrs,
                           final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Views are looked up and filled again on every bind. A change to text or bold shows only
        // after the next bind.
        labelView = (TextView) holder.findViewById(R.id.preference_label_textView);

        labelView.setText(text);
        // The current typeface's normal form keeps its family, so the style can also go back from bold.
        labelView.setTypeface(Typeface.create(labelView.getTypeface(), Typeface.NORMAL), bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
