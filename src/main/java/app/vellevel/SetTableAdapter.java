/*
 * Feeds a table of Coin items with one row per item and one column per entry of columnIndexes. The
 * constructor picks the main or side column configuration from mode and derives row heights from
 * it. It appends extra column ids and names, zeroes the widths of columns the user hid, and may
 * drop items depending on the chosen column. It then sorts the items through the static
 * Coin.sortKey. getItemViewType classifies every cell from the header row (-1) and the column's
 * index, and getView inflates, aligns and fills a cell for that type. Both methods read
 * columnIndexes at relativeX + 1.
 */
package app.vellevel;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.ColorsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.result.AppContext;

import app.actions.AppUtils;
import app.actions.FieldSettings;
import app.actions.CountryLookup;
import app.actions.CollectionSettings;

import app.model.Attribute;
import app.model.Coin;

import app.table.TableHelper;

import tableadapters.BaseTableAdapter;

import imageloading.ImageLoader;

import app.colnect.ColnectCache;

import app.search.SearchCriteria;

/**
 * Column positions go through columnIndexes to reach the same slot in headers and columnIds;
 * columnWidths, by contrast, is addressed by position.
 */
public class SetTableAdapter extends BaseTableAdapter
{
    /**
     * When mode is -1 the main configuration is used and no items are removed; any other mode is
     * an index into getColumnNames. A non-null sourceItems list is filtered and sorted in place.
     */
    public SetTableAdapter(Activity activity, int selectedKey, SearchCriteria criteria, int mode, List<Coin> sourceItems)
    {
        // Maps a header index to the sort key sent when that header is clicked; the 34 ids skip
        // some numbers, so index 21 maps to 22.
        int[] baseColumnIds = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,22,23,24,25,26,27,29,33,34,37,40,44,43};

        this.activity = activity;
        this.selectedKey = selectedKey;
        density = activity.getResources().getDisplayMetrics().density;

        config = mode == -1 ? CollectionSettings.mainConfig : CollectionSettings.sideConfig;
        // The clones keep the header renaming and width zeroing below from changing the shared
        // config arrays.
        headers = config.headers.clone();
        columnWidths = config.widths.clone();

        // An offset of 20 leaves the dimension unchanged, and 26 adds 6 before AppUtils.scale; the
        // scaled result is cut to an int.
        float headerRowHeight = activity.getResources().getDimension(R.dimen.table_header_row_height) + (config.rowHeightOffset - 20);
        float bodyRowHeight = activity.getResources().getDimension(R.dimen.table_body_row_height) + (config.rowHeightOffset - 20);
        this.headerRowHeight = (int) AppUtils.scale(activity, headerRowHeight);
        this.bodyRowHeight = (int) AppUtils.scale(activity, bodyRowHeight);

        // With FieldSettings.extraColumnCount 3 this holds 37 ids, and indexes 34..36 get ids 45, 46 and 47.
        columnIds = new int[baseColumnIds.length + FieldSettings.extraColumnCount];
        System.arraycopy(baseColumnIds, 0, columnIds, 0, baseColumnIds.length);

        // The extra columns get ids from 45 onwards
        for (int i = 0; i < FieldSettings.extraColumnCount; i++)
        {
            columnIds[baseColumnIds.length + i] = 45 + i;
        }

        // This array is shared with the config rather than copied.
        columnIndexes = config.indexes;

        Attribute[] prezzi = FieldSettings.getExtraAttributes();

        for (int i = 0; i < prezzi.length; i++)
        {
            // Extra attribute names fill the last headers from the back: with 3 attributes, the
            // last header gets prezzi[2], the one before it prezzi[1], then prezzi[0].
            headers[headers.length - 1 - i] = prezzi[prezzi.length - 1 - i].name;
        }

        this.criteria = criteria;
        this.mode = mode;

        // Without a source list, items come from CountryLookup, with a sort order only when
        // criteria is present.
        items = sourceItems != null
            ? sourceItems
            : CountryLookup.findItems(AppContext.data.nations, criteria, criteria == null ? null : criteria.getSortOrder(AppContext.data.sortField));

        // Each hidden-field code adds the localized header ids it covers; border is added under
        // both SHAP and BORD, and a repeat only zeroes the same width again.
        Set<String> codes = FieldSettings.getHiddenFields();
        List<Integer> hiddenIds = new ArrayList<>();

        if (codes.contains("POSN"))
        {
            hiddenIds.add(R.string.position);
            hiddenIds.add(R.string.map_code);
            hiddenIds.add(R.string.bookmark);
        }

        if (codes.contains("CURR"))
        {
            hiddenIds.add(R.string.currency);
            hiddenIds.add(R.string.price);
            hiddenIds.add(R.string.exchange);
        }

        if (codes.contains("DIMN"))
        {
            hiddenIds.add(R.string.weight);
            hiddenIds.add(R.string.diameter);
            hiddenIds.add(R.string.thickness);
        }

        if (codes.contains("SHAP"))
        {
            hiddenIds.add(R.string.shape);
            hiddenIds.add(R.string.border);
            hiddenIds.add(R.string.text_border);
        }

        if (codes.contains("MATE"))
        {
            hiddenIds.add(R.string.material);
        }

        if (codes.contains("NOTE"))
        {
            hiddenIds.add(R.string.notes);
        }

        if (codes.contains("FRTO"))
        {
            hiddenIds.add(R.string.year_from);
            hiddenIds.add(R.string.year_to);
        }

        if (codes.contains("VALN"))
        {
            hiddenIds.add(R.string.valuations);
            hiddenIds.add(R.string.ins_date);
        }

        if (codes.contains("PERD"))
        {
            hiddenIds.add(R.string.period);
        }

        if (codes.contains("TYPI"))
        {
            hiddenIds.add(R.string.type);
        }

        if (codes.contains("GRAD"))
        {
            hiddenIds.add(R.string.grading);
        }

        if (codes.contains("MINT"))
        {
            hiddenIds.add(R.string.mint);
        }

        if (codes.contains("MNTG"))
        {
            hiddenIds.add(R.string.mintage);
            hiddenIds.add(R.string.copies);
        }

        if (codes.contains("RARY"))
        {
            hiddenIds.add(R.string.rarity);
        }

        if (codes.contains("VARN"))
        {
            hiddenIds.add(R.string.variant);
        }

        if (codes.contains("PURP"))
        {
            hiddenIds.add(R.string.purchase_price);
        }

        if (codes.contains("WATR"))
        {
            hiddenIds.add(R.string.watermark);
        }

        if (codes.contains("BORD"))
        {
            hiddenIds.add(R.string.border);
        }

        if (codes.contains("TYPE"))
        {
            hiddenIds.add(R.string.postal_service);
        }

        if (codes.contains("PRNT"))
        {
            hiddenIds.add(R.string.print_type);
        }

        if (codes.contains("SERN"))
        {
            hiddenIds.add(R.string.serial_number);
        }

        if (codes.contains("IDTP"))
        {
            hiddenIds.add(R.string.id_for_template);
        }

        // Zero the width of the columns whose header matches one of the collected strings
        for (int id : hiddenIds)
        {
            // i follows the header index. Only the first header equal to the string is used, and
            // only the last display position showing that header gets width 0. For example, a
            // weight header at i 7 with columnIndexes {0,3,7} zeroes columnWidths[2].
            int i = 0;

            for (String header : headers)
            {
                if (header.equals(this.activity.getString(id)))
                {
                    for (int j = columnIndexes.length - 1; j >= 0; j--)
                    {
                        if (columnIndexes[j] == i)
                        {
                            columnWidths[j] = 0;
                            break;
                        }
                    }

                    break;
                }

                i++;
            }
        }

        // Remove the items excluded by the column selected through mode
        if (mode != -1)
        {
            // The selected column's name is compared with localized strings, so at most one flag
            // is set unless two resources share the same text.
            String currentHeader = AppContext.data.getColumnNames(activity.getBaseContext())[mode];
            boolean totale = currentHeader.equals(activity.getString(R.string.total));
            boolean valore = currentHeader.equals(activity.getString(R.string.value));
            boolean peso = currentHeader.equals(activity.getString(R.string.weight));
            boolean anno = currentHeader.equals(activity.getString(R.string.year));
            boolean diametro = currentHeader.equals(activity.getString(R.string.diameter));
            boolean immagine = currentHeader.equals(activity.getString(R.string.picture));
            boolean forma = currentHeader.equals(activity.getString(R.string.shape));
            boolean valoreNominale = currentHeader.equals(activity.getString(R.string.nominal));
            boolean bordo = currentHeader.equals(activity.getString(R.string.border));
            boolean metallo = currentHeader.equals(activity.getString(R.string.material));
            boolean posizioneMappa = currentHeader.equals(activity.getString(R.string.km));
            boolean periodo = currentHeader.equals(activity.getString(R.string.period));
            boolean grading = currentHeader.equals(activity.getString(R.string.grading));
            boolean posizione = currentHeader.equals(activity.getString(R.string.position));

            // The loop runs backwards so that removing an item does not shift the ones still to
            // visit. For total, items without a total are removed; for every other flag, items
            // that already have a positive value are removed. With the weight column, only items
            // with weight 0 or less remain.
            for (int i = items.size() - 1; i >= 0; i--)
            {
                Coin item = items.get(i);

                if (
                    (totale && !item.hasTotal()) ||
                        (valore && item.faceValue > 0) ||
                        (peso && item.weight > 0) ||
                        (anno && item.year > 0) ||
                        (diametro && item.diameter > 0) ||
                        (immagine && item.pictureId != null && item.pictureId > 0) ||
                        (forma && item.shapeId > 0) ||
                        (valoreNominale && item.nominalValue > 0 && item.nominalText.length() > 0) ||
                        (bordo && item.border > 0) ||
                        (metallo && item.colors().size() > 0) ||
                        (posizioneMappa && item.km.length() > 0) ||
                        (periodo && item.periodId > 0) ||
                        (grading && item.grade > 0) ||
                        (posizione && item.posLevel1 > 0)
                )
                {
                    items.remove(i);
                }
            }
        }

        // Sort by the selected column, then reset the shared key
        Coin.sortKey = selectedKey;

        Collections.sort(items);

        Coin.sortKey = -1;
    }

    /**
     * Header cells and body cells reuse convertView through their tags: a header keeps its Button,
     * and a body cell keeps a ViewHolder.
     */
    @Override
    public View getView(int absolutePosition, int relativeX, View convertView, ViewGroup parent)
    {
        View returnedView;

        int itemViewType = getItemViewType(absolutePosition, relativeX);

        if (itemViewType == 0)
        {
            final Button headerButton;

            if (convertView == null)
            {
                returnedView = TableHelper.createHeaderView(activity, parent);
                headerButton = returnedView.findViewById(R.id.buttonHeader);
                // The header's own tag stores the Button, while the Button's tag is set below to
                // the column's sort key for this adapter's click handler.
                returnedView.setTag(headerButton);
            }
            else
            {
                returnedView = convertView;
                headerButton = (Button) convertView.getTag();
            }

            int x = relativeX + 1;

            // Goes from display column to header index to sort id; when columnIndexes[x] is 21,
            // the key is columnIds[21], which is 22.
            final int sortKey = columnIds[columnIndexes[x]];

            if (x < columnIndexes.length)
            {
                // param_param joins the upper-cased header with " *" to mark the column currently
                // sorted by selectedKey.
                headerButton.setText(activity.getString(R.string.param_param, headers[columnIndexes[x]].toUpperCase(Locale.getDefault()), sortKey == selectedKey ? " *" : ""));
            }

            headerButton.setTag(sortKey);
            headerButton.setOnClickListener(this);

            // The first text view to reach this point captures the base size, and headers and
            // cells both share it afterwards. Headers add config.textSize - 25 and cells add
            // config.textSize - 20, so a textSize of 25 keeps headers at the base size and makes
            // cells 5 px larger.
            if (defaultTextSize < 0)
            {
                defaultTextSize = headerButton.getTextSize();
            }

            headerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize + (config.textSize - 25));
            headerButton.setContentDescription(headers[columnIndexes[x]]);
        }
        else
        {
            ViewHolder holder;

            if (convertView == null)
            {
                // Image columns (type 5) use an image layout, color columns (type 4) a color view
                // layout, and everything else a text layout.
                if (itemViewType == 5)
                {
                    returnedView = activity.getLayoutInflater().inflate(it.dv.pocket.stamps.engine.R.layout.item_image_table, parent, false);
                }
                else if (itemViewType == 4)
                {
                    returnedView = activity.getLayoutInflater().inflate(it.dv.pocket.stamps.engine.R.layout.item_color_view_table, parent, false);
                }
                else
                {
                    returnedView = activity.getLayoutInflater().inflate(it.dv.pocket.stamps.engine.R.layout.item_table, parent, false);
                }

                holder = new ViewHolder();
                // holder.view is the icon for image cells and the textField for all the others,
                // matching the casts used when binding.
                holder.view = returnedView.findViewById(itemViewType == 5 ? android.R.id.icon : it.dv.pocket.stamps.engine.R.id.textField);

                returnedView.setTag(holder);
                returnedView.setOnClickListener(this);

                // Alignment is set only when the view is inflated, because a recycled view comes
                // back with the same type. Type 2 is centered, type 1 uses START or END depending
                // on AppUtils.isRtl, and types 3 and 4 are aligned to the end.
                switch (itemViewType)
                {
                    case 2:
                        TextView label = (TextView) holder.view;
                        label.setGravity(Gravity.CENTER);
                        break;

                    case 1:
                        TextView labels = (TextView) holder.view;
                        int gravity = (AppUtils.isRtl() ? Gravity.START : Gravity.END);
                        labels.setGravity(Gravity.CENTER_VERTICAL | gravity);
                        break;

                    case 4:
                    case 3:
                        TextView labelst = (TextView) holder.view;
                        labelst.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

                        break;
                }
            }
            else
            {
                returnedView = convertView;
                holder = (ViewHolder) returnedView.getTag();
            }

            // The background depends on the row position, so it is reapplied on every bind,
            // recycled views included.
            TableHelper.applyRowBackground(returnedView, absolutePosition);

            if (itemViewType != 5)
            {
                if (defaultTextSize < 0)
                {
                    defaultTextSize = ((TextView) ((ViewHolder) returnedView.getTag()).view).getTextSize();
                }

                ((TextView) ((ViewHolder) returnedView.getTag()).view).setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize + (config.textSize - 20));
            }

            Coin item = items.get(absolutePosition);

            // Stores the nation's id and the row position on the holder, for the row click
            // listener set at inflation.
            holder.itemId = item.nation.id;
            holder.position = absolutePosition;

            int x = relativeX + 1;

            if (x < columnIndexes.length)
            {
                // Column 14 loads an image only when pictureId is non-null, column 11 gets
                // converted colors, and every other column gets text formatted by
                // AppContext.provider.
                if (columnIndexes[x] == 14)
                {
                    Long imageId = item.pictureId;

                    if (imageId != null)
                    {
                        ImageView imageView = (ImageView) holder.view;

                        // If starting the load throws, the cell shows the placeholder instead.
                        try
                        {
                            // The first size value is the image column's width scaled by density: 80 at
                            // density 2.0 gives 160.
                            ImageLoader.load(activity, false, imageId, item.updatedAt, AppUtils.placeholder)
                                .apply(new RequestOptions().override(Math.round(columnWidths[x] * density), absolutePosition == -1 ? headerRowHeight : bodyRowHeight))
                                .into(imageView);
                        }
                        catch (Exception e)
                        {
                            imageView.setImageDrawable(AppUtils.placeholder);
                        }
                    }
                }
                else if (columnIndexes[x] == 11)
                {
                    ((ColorsView) holder.view).setColori(ColnectCache.convertColors(item.colors()));
                }
                else
                {
                    ((TextView) holder.view).setText(AppContext.provider.formatField(activity, columnIndexes[x], item, false));
                }
            }
        }

        return returnedView;
    }

    @Override
    public int getViewTypeCount()
    {
        // Covers the types 0 to 5 that getItemViewType returns.
        return 6;
    }

    @Override
    public int getItemViewType(int absolutePosition, int relativeX)
    {
        // Row -1 is the header row (type 0). Body cells are classified by column index: type 3 for
        // end-aligned columns, 2 for centered ones, 4 for the color column 11, 5 for the image
        // column 14, and 1 for any other index.
        if (absolutePosition == -1)
        {
            return 0;
        }
        else
        {
            switch (columnIndexes[relativeX + 1])
            {
                case 4:
                case 8:
                case 25:
                case 27:
                case 29:
                case 7:
                case 23:
                case 19:
                case 32:
                case 3:

                    return 3;

                case 12:
                case 5:
                case 18:
                case 24:
                case 28:
                case 10:
                case 16:
                case 15:
                case 22:
                case 9:
                case 21:
                case 6:
                case 26:
                case 2:
                case 17:
                case 30:

                    return 2;

                case 11:

                    return 4;

                case 14:

                    return 5;

                default:

                    return 1;
            }
        }
    }
}
