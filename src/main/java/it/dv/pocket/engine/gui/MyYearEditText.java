package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.EditText;

import results.ScreenHandle;

/**
 * Year field. The screen gives it the launcher through which its year dialog returns.
 */
public class MyYearEditText extends EditText {

    public ScreenHandle<Intent> launcher;

    public MyYearEditText(Context context) {
        super(context);
    }

    public MyYearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
