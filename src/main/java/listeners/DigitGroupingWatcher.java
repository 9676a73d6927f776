package listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;

/** Keeps a number field (the mintage) written with digit grouping, e.g. 1234567 as 1,234,567. */
public class DigitGroupingWatcher implements TextWatcher {

    private final EditText field;

    public DigitGroupingWatcher(EditText field) {
        this.field = field;
    }

    /** The digits of text with grouping separators; "" when it holds no digit. */
    public static String format(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? "" : NumberFormat.getIntegerInstance().format(Long.parseLong(digits));
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            // The field is rewritten without this watcher, which would otherwise run again.
            field.removeTextChangedListener(this);
            field.setText(formatted);
            field.setSelection(formatted.length());
            field.addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
