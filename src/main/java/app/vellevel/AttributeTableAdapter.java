/*
 * Feeds a fixed-header table with a sorted list of attributes of one kind picked by mode (1
 * border, 2 watermark, 3 print type, 4 postal service, 5 material). Each row has a selection
 * checkbox, the name, edit and delete buttons, a default checkbox, and in modes 2 and 5 a country
 * or color column. Every clickable cell carries its attribute and a one-letter action tag, and
 * onClick branches on that letter to change the checked ids, save the default flag, or open the
 * edit, delete or color dialogs. Default changes notify registered observers, and so do selection
 * changes when an item is given. The constructor sets the static column widths that getColumnWidth
 * reads, so it must run before the table is laid out.
 */
package app.vellevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import it.dv.pocket.engine.gui.ColorButton;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import it.dv.pocket.stamps.engine.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.actions.AppUtils;
import app.actions.CachedList;
import app.actions.CountryLookup;
import app.actions.DeleteConfirmListener;
import app.actions.NationAdapter;
import app.dispatch.ActionDispatcher;
import app.result.AppContext;

import app.dialogs.ColorPicker;

import app.table.TableDataSource;
import app.table.TableHelper;

import app.model.Attribute;
import app.model.Coin;
import app.model.Nation;

import app.items.StampItem;

/**
 * Cell types run from 0 to 5 and equal the table column plus one, so column -1 is the selection
 * checkbox and index 0 of headers and columnWidths belongs to it.
 */
public class AttributeTableAdapter implements TableDataSource, View.OnClickListener {

    public final Coin coin;
    /**
     * Ids of the attributes ticked in the selection column; this may be the caller's own list
     * rather than a copy.
     */
    public ArrayList<Integer> checkedIds = new ArrayList<Integer>();
    public final List<Attribute> items;
    /**
     * Chooses the attribute kind and the header text, and whether column 5 shows colors (mode 5),
     * countries (mode 2) or nothing.
     */
    public final int mode;
    public final Activity activity;
    public final TableFixHeaders table;
    /**
     * Side of the flag icon in pixels, three quarters of the body row height; with a 40 px row it
     * is 30.
     */
    public final int imageSize;
    public final NationAdapter nations;
    /**
     * Six titles indexed by cell type; entries 2 and 3 are blank because those columns hold only
     * the edit and delete buttons.
     */
    public final String[] headers;
    public final float density;

    /**
     * Observers registered by the table are told through this when the selection or a default
     * changes.
     */
    public final DataSetObservable dataObservable = new DataSetObservable();

    // Shared by all instances: the width of column 5 depends on the last mode used
    public static final int[] columnWidths = {50, 150, 50, 50, 50, 0, 0,};

    public AttributeTableAdapter(final Activity activity, final Coin coin,
            ArrayList<Integer> selectedIds, final List<Attribute> items, final int mode,
            final NationAdapter nations, final TableFixHeaders table) {
        this.activity = activity;
        // getRowHeight reads activity, so this line must come after activity is assigned.
        imageSize = (int) (0.75 * getRowHeight(0));

        this.items = items;

        this.coin = coin;

        this.mode = mode;

        density = activity.getResources().getDisplayMetrics().density;
        int headerKey;
        switch (mode) {
            case 1:
                headerKey = R.string.border;
                break;
            case 2:
                headerKey = R.string.watermark;
                break;
            case 3:
                headerKey = R.string.print_type;
                break;
            case 4:
                headerKey = R.string.postal_service;
                break;
            case 5:
            default:
                headerKey = R.string.material;
        }
        String headNazione;
        if (mode == 5) {
            headNazione = activity.getString(R.string.material);
            // Column 5 is 80 dp wide for material colors, 150 dp for watermark countries and 0 dp
            // otherwise, which hides it.
            columnWidths[5] = 80;
        } else if (mode == 2) {
            columnWidths[5] = 150;
            headNazione = activity.getString(R.string.country);
        } else {
            headNazione = "";
            columnWidths[5] = 0;
        }
        headers = new String[] {"", activity.getString(headerKey), "", "",
                activity.getString(R.string.default_type), headNazione};

        // With an item, modes 1-4 preselect its single id and mode 5 preselects all its
        // material ids. parseInt throws on a non-numeric id. Without one, the caller's list is
        // used as is, so later changes reach the caller. If both are null the list starts empty.
        if (coin != null) {
            switch (mode) {
                case 1:
                    checkedIds.add(coin.border);
                    break;
                case 2:
                    checkedIds.add(coin.watermark);
                    break;
                case 3:
                    checkedIds.add(coin.printType);
                    break;
                case 4:
                    checkedIds.add(coin.type);
                    break;
                case 5:
                default:
                    for (final StampItem type : coin.getMaterials())
                        checkedIds.add(Integer.parseInt(type.id));
                    break;
            }
        } else if (selectedIds != null) checkedIds = selectedIds;

        this.nations = nations;

        // Sorts the passed list in place by Attribute's natural order, so the caller sees the new
        // order too.
        Collections.sort(this.items);

        this.table = table;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        // Five columns, 0 to 4; the sixth header entry is for column -1.
        return headers.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        // Row -1 is the header row and takes the header height; any other row takes the body
        // height, then AppUtils.scale adjusts it.
        return (int) AppUtils.scale(
                activity,
                activity.getResources().getDimension(
                        row == -1 ? R.dimen.table_header_row_height
                                : R.dimen.table_body_row_height));
    }

    @Override
    public int getColumnWidth(int column) {
        // Widths are stored in dp and shifted by one; with density 2, column -1 gives 50 * 2 = 100
        // px, and column 4 in mode 2 gives 150 * 2 = 300 px.
        return Math.round(columnWidths[column + 1] * density);
    }

    @Override
    public void reverseItems() {
        // Reverses the shared list in place; checkedIds holds ids, not positions, so the selection
        // survives the reversal.
        Collections.reverse(items);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // Header cells get -1; body cells get 0 select, 1 name, 2 edit, 3 delete, 4 default, 5
        // country or color.
        final int type = row == -1 ? -1 : (column + 1);
        if (type == -1) {
            final View view;
            final Button button;
            if (convertView == null) {
                view = TableHelper.createHeaderView(activity, parent);

                button = (Button) view.findViewById(R.id.buttonHeader);
                // The header button is kept in the view's tag, so a recycled header view skips
                // findViewById.
                view.setTag(button);
            } else {
                view = convertView;
                button = (Button) convertView.getTag();
            }

            button.setText(headers[column + 1]);
            return view;
        }
        View view;
        ViewHolder holder;
        // A holder is built only for a new view; a recycled view reuses the one in its tag, so a
        // convertView must come from a cell of the same type or the casts below fail.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    view = activity.getLayoutInflater().inflate(
                            R.layout.item_check_table, parent, false);
                    holder.view = view.findViewById(android.R.id.checkbox);
                    holder.view.setOnClickListener(this);
                    break;
                case 1:
                    view = activity.getLayoutInflater().inflate(
                            R.layout.item_table, parent, false);
                    holder.view = (TextView) view.findViewById(R.id.textField);
                    ((TextView) holder.view).setCompoundDrawablePadding(10);
                    break;
                // Same layout as type 0, but the binding below ties it to the default flag instead
                // of the selection.
                case 4:
                    view = activity.getLayoutInflater().inflate(
                            R.layout.item_check_table, parent, false);
                    holder.view = view.findViewById(android.R.id.checkbox);
                    holder.view.setOnClickListener(this);
                    break;
                case 5:
                    if (mode == 5) {
                        view = activity.getLayoutInflater().inflate(
                                R.layout.item_color_button_table, parent, false);
                        holder.view = view.findViewById(android.R.id.button1);
                        holder.view.setOnClickListener(this);
                    } else {
                        view = activity.getLayoutInflater().inflate(
                                R.layout.item_table, parent, false);
                        holder.view = (TextView) view.findViewById(R.id.textField);
                        ((TextView) holder.view).setCompoundDrawablePadding(10);
                    }
                    break;
                // Types 2 and 3 both get a button; the icon and action letter are set when
                // binding.
                default:
                    view = activity.getLayoutInflater().inflate(
                            R.layout.item_button_table, parent, false);
                    holder.view = view.findViewById(android.R.id.button1);
                    holder.view.setOnClickListener(this);
                    break;
            }
            view.setTag(holder);
        } else {
            view = convertView;
        }
        TableHelper.applyRowBackground(view, row);
        holder = (ViewHolder) view.getTag();
        // The row's attribute is rebound on every call, since a recycled view may have shown
        // another row.
        holder.item = items.get(row);
        switch (type) {
            case 0:
                ((CheckBox) holder.view).setChecked(checkedIds
                        .contains(holder.item.id));
                ((CheckBox) holder.view).setGravity(Gravity.CENTER);

                // R.id.btnGiu carries the attribute and R.id.btnSu the action letter; onClick
                // reads both to know which row was hit and what to do.
                holder.view.setTag(R.id.btnGiu, holder.item);
                holder.view.setTag(R.id.btnSu, "C");
                break;
            case 1:
                ((TextView) holder.view).setText(holder.item.name);
                ((TextView) holder.view).setGravity(Gravity.CENTER);
                break;
            case 2:
            case 3:
                TableFixHeaders.setButtonIcon(
                        ((MyButton) holder.view),
                        type == 2 ? R.drawable.ics_tool_edit
                                : R.drawable.ics_tool_delete,
                        activity.getString(type == 2 ? R.string.modify
                                : R.string.delete));
                holder.view.setTag(R.id.btnGiu, holder.item);
                holder.view.setTag(R.id.btnSu, type == 2 ? "E" : "D");
                break;
            case 5:
                if (mode == 5) {
                    ((ColorButton) holder.view).setColor(holder.item.value);
                } else {
                    final Nation nazione;
                    // A null or blank value means no country, so the cell shows empty text and no
                    // flag.
                    if ((holder.item.value != null)
                            && (holder.item.value.trim().length() > 0)) {
                        nazione = CountryLookup.find(
                                holder.item.value,
                                AppContext.data.nations);
                    } else nazione = null;

                    ((TextView) holder.view)
                            .setText(nazione == null ? "" : nazione.name);
                    ((TextView) holder.view).setGravity(Gravity.CENTER_VERTICAL
                            | (AppUtils.isLtr() ? Gravity.START : Gravity.END));

                    AppUtils.setCompoundIcon(((TextView) holder.view),
                            nazione != null ? new BitmapDrawable(activity
                                    .getResources(),
                                    nazione.getFlagBitmap(null, imageSize,
                                            imageSize)) : null);
                }
                holder.view.setTag(R.id.btnGiu, holder.item);
                // Type is 5 here, so the letter is always "M"; only the mode 5 color button has a
                // click listener that reads it.
                holder.view.setTag(R.id.btnSu, type == 2 ? "E" : type == 3 ? "D"
                        : "M");
                break;
            // Type 4: the default checkbox shows the attribute's own checked flag, not checkedIds.
            default:
                ((CheckBox) holder.view).setChecked(holder.item.checked);
                ((CheckBox) holder.view).setGravity(Gravity.CENTER);

                holder.view.setTag(R.id.btnGiu, holder.item);
                holder.view.setTag(R.id.btnSu, "S");
                break;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Seven values, from the header type -1 through cell types 0 to 5.
        return 7;
    }

    @Override
    public int getDataIndex(int row, int column) {
        // Same mapping as the type computed in getView.
        return row == -1 ? -1 : column + 1;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataObservable.unregisterObserver(observer);
    }

    /**
     * Holds the cell's interactive view and the attribute bound to it.
     */
    public static class ViewHolder {
        public View view;
        public Attribute item;
    }



    @Override
    public void onClick(final View v) {
        // Set by getView on every clickable cell.
        final Attribute item = (Attribute) v.getTag(R.id.btnGiu);
        boolean toDispatch = false;
        // The first character of the action letter picks the branch; an unknown letter falls
        // through to the selection case.
        switch (((String) v.getTag(R.id.btnSu)).charAt(0)) {
            default:
            case 'C': // Aggiunta / Eliminazione di un elemento
                // Without an item, the checkboxes are a free multi-selection and observers
                // are not told.
                if (coin == null) {
                    if (!((CheckBox) v).isChecked())
                        checkedIds.remove((Integer) item.id);
                    else if (!checkedIds.contains(item.id))
                        checkedIds.add(item.id);
                } else {
                    // With an item, modes 1-4 allow a single id, so a click replaces it and
                    // unchecking leaves none. Mode 5 keeps several.
                    if (mode != 5) checkedIds.clear();
                    if (((CheckBox) v).isChecked()) {
                        // In modes 1 to 4 the list was just cleared, so the new id becomes the
                        // only one.
                        checkedIds.add(item.id);
                    } else if (mode == 5) {
                        checkedIds.remove((Integer) item.id);
                    }
                    toDispatch = true;
                }
                break;
            case 'S': // Impostazione del tipo predefinito
                // In modes 1 to 4 only one default is allowed, so every other checked attribute is
                // cleared and saved first; mode 5 allows several.
                if (((CheckBox) v).isChecked()) {
                    if (mode != 5)
                        for (final Attribute other : items) {
                            if (other.checked) {
                                other.checked = false;
                                AppContext.database.save(other);
                            }
                        }
                    item.checked = true;
                } else {
                    item.checked = false;
                }
                AppContext.database.save(item);
                // Reloads the cached defaults so they match the flags just saved.
                CachedList.readDefaults();
                toDispatch = true;
                break;
            case 'E': // Modifica elemento
                final EditText txtNome;
                final MySpinner cboNazioni;

                final View contentView;
                // Watermarks also carry a country, so their edit dialog adds a country spinner to
                // the name field.
                if (mode == 2) {
                    contentView = activity.getLayoutInflater().inflate(
                            R.layout.popup_tipo_fields, null);
                    cboNazioni = (MySpinner) contentView
                            .findViewById(R.id.cboNazioni);
                    txtNome = (EditText) contentView
                            .findViewById(R.id.txtNome);
                    txtNome.setFilters(AppUtils.NAME_FILTERS);
                    txtNome.setText(item.name);
                    cboNazioni.setAdapter(nations);
                    // Position 0 stays selected when the value is blank or no nation code matches;
                    // otherwise the backward scan stops at the highest matching position.
                    cboNazioni.setSelection(0);
                    if ((item.value != null) && (item.value.trim().length() > 0))
                        for (int i = cboNazioni.getCount() - 1; i >= 0; i--) {
                            final Nation n = (Nation) cboNazioni
                                    .getItemAtPosition(i);
                            if (n.code.equals(item.value)) {
                                cboNazioni.setSelection(i);
                                break;
                            }
                        }
                } else {
                    // Other modes edit only the name, so the text field itself is the dialog
                    // content and the spinner is null.
                    txtNome = new MyEditText(activity);
                    cboNazioni = null;
                    contentView = txtNome;

                    txtNome.setText(item.name);
                    txtNome.setFilters(AppUtils.NAME_FILTERS);
                }

                // NameInputClickListener gets the field, the attribute and the spinner, which is
                // null outside mode 2.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.edit_set)
                        .setMessage(R.string.set_insert_name)
                        .setView(contentView)
                        .setPositiveButton(R.string.ok,
                                new NameInputClickListener(this, txtNome, item, cboNazioni))
                        .setNegativeButton(R.string.cancel, null).show();

                break;
            case 'D': // Eliminazione elemento
                // Deletion happens only when DeleteConfirmListener runs on the yes button.
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.confirm_delete_set)
                        .setPositiveButton(R.string.yes, new DeleteConfirmListener(this, item))
                        .setNegativeButton(R.string.no, null).show();
                break;
            case 'M': // Modifica del colore
                // The value stores the color as a decimal integer; a null or non-numeric value
                // makes parseInt throw, and the picker opens with -1.
                int color = -1;
                try {
                    color = Integer.parseInt(item.value);
                } catch (final Exception e) {
                    color = -1;
                }

                (new ColorPicker(activity, color, new ActionDispatcher(this, item), true, null)).dialog.show();

                break;
        }
        // Only a selection change with an item, or a default change, notifies here; edit, delete
        // and color changes do not.
        if (toDispatch) dataObservable.notifyChanged();
    }

}
