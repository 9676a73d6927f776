package it.dv.pocket.engine.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Date;

import app.actions.AppUtils;

/**
 * Date field. The listener hears each new valid date typed or set into it.
 */
public class MyDateEditText extends EditText implements TextWatcher {

    public interface DateListener {
        void onDateChanged(MyDateEditText field, Date date);
    }

    private DateListener dateListener;

    public MyDateEditText(Context context) {
        super(context);
        addTextChangedListener(this);
    }

    public MyDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void setDateListener(DateListener listener) {
        dateListener = listener;
    }

    /**
     * The date shown (in the device's date format, or in the stored one), or null when the text is
     * empty or not a date.
     */
    public Date getDate() {
        return AppUtils.parseDate(getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        Date date = getDate();
        if (dateListener != null && date != null) {
            dateListener.onDateChanged(this, date);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
