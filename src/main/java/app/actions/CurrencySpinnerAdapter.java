package app.actions;

import android.content.Context;

import java.util.List;

import app.entities.CurrencyItem;

public class CurrencySpinnerAdapter extends SpinnerAdapter<CurrencyItem> {

    public CurrencySpinnerAdapter(Context context, int layout, List<CurrencyItem> items) {
        super(context, layout, items);
    }
}
