package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.util.Calendar;

import app.result.BaseActivity;
import app.stream.ActivityLauncher;
import it.dv.pocket.engine.R;
import results.ScreenHandle;

/**
 * Picks a date. OK answers it under "nuovaData" in the device's date format (request 110), or its
 * year alone when opened with "soloAnno".
 */
public class MascheraDialogData extends BaseActivity {
    public DatePicker picker;

    /** Opens the selection through the handle; the request code 110 is recorded on the host first. */
    public static void open(Activity host, ScreenHandle<Intent> handle, boolean yearOnly) {
        Bundle extras = new Bundle();
        extras.putBoolean("soloAnno", yearOnly);
        ActivityLauncher.start(MascheraDialogData.class, extras, host, handle, 110);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lastcoins_sel_dialog_title);
        boolean yearOnly = getIntent().getBooleanExtra("soloAnno", false);
        picker = new DatePicker(this);
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> {
            Calendar date = Calendar.getInstance();
            date.clear();
            date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            setResult(RESULT_OK, new Intent().putExtra("nuovaData", yearOnly ? String.valueOf(picker.getYear())
                    : DateFormat.getDateInstance().format(date.getTime())));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(picker);
        layout.addView(ok);
        setContentView(layout);
    }
}
