/*
 * Renders one coin as an HTML table inside the activity's web view, then sets up the nation-flag
 * and photo rows around it. buildDetailHtml is the full view and checks the hidden-field codes
 * from FieldSettings for most rows, while showCoinSummary shows a shorter fixed set of rows and
 * checks no codes. Both build the markup in a StringBuilder, load it with the same inline CSS, and
 * handle image errors by logging them without rethrowing. Subclasses supply the per-field text
 * through formatField and formatFieldPlain, and buildSpannedText joins that text into one spanned
 * block, one line per configured field.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.colnect.ColnectCache;
import app.result.AppContext;
import imageloading.ImageLoader;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyWebView;
import it.dv.pocket.engine.gui.maschere.MascheraExtDetail;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import app.model.Attribute;
import app.model.Coin;
import app.model.PositionFormatter;

import java.util.Set;

public abstract class CoinDetailRenderer {

    public static CoinDetailRenderer instance;
    public static int[] choiceListIds;

    /**
     * String.valueOf turns a null value into the text "null" instead of throwing, and htmlEncode
     * escapes markup characters so free text cannot break the table; for example "A&B<" becomes
     * "A&amp;B&lt;".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * The value row and the year/km row are always written, with no hidden-code check and no
     * emptiness check. The material row and the status-icon row are also always written. Every
     * other row is skipped when its four-letter code is in the hidden set or its value is zero or
     * empty. After loading the HTML, the image rows are set up according to the activity's class.
     */
    public void buildDetailHtml(Coin c, Activity act) {

        // campi holds the codes of fields the user has hidden, and each optional row below checks
        // it before appending. Rows are also skipped when their value is zero or empty.
        Set<String> campi = FieldSettings.getHiddenFields();
        StringBuilder htmlMoneta = new StringBuilder();
        htmlMoneta.append("<table style='width:100%'>");
        htmlMoneta.append("<tr><td>");
        htmlMoneta.append(act.getString(R.string.value));
        htmlMoneta.append("</td><td colspan='3'>");
        htmlMoneta.append(htmlText(c.value));
        htmlMoneta.append("</td></tr>");
        // Year and km share one row as four 25% cells. Every other row uses a label cell plus a
        // colspan='3' value cell, so the four-column grid stays aligned.
        htmlMoneta.append("<tr><td style='width:25%'>");
        htmlMoneta.append(act.getString(R.string.year));
        htmlMoneta.append("</td><td style='width:25%'>");
        htmlMoneta.append(htmlText(c.getYear()));
        htmlMoneta.append("</td><td style='width:25%'>");
        htmlMoneta.append(act.getString(R.string.km));
        htmlMoneta.append("</td><td style='width:25%'>");
        htmlMoneta.append(htmlText(c.km));
        htmlMoneta.append("</td></tr>");
        if (!campi.contains("PERD")) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.period));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(htmlText(c.getPeriod()));
            htmlMoneta.append("</td></tr>");
        }
        // No hidden-field code controls this row, and currency must be non-null. If a currency is
        // set but faceValue is 0, the row still shows a formatted 0 followed by the currency.
        if (c.faceValue > 0 || c.currency.length() > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.nominal));
            htmlMoneta.append("</td><td colspan='3'>");
            // The three format arguments are the number, a separating space and the escaped
            // currency, so a face value of 2 with currency EUR renders as that format applied to
            // "2", " ", "EUR".
            htmlMoneta.append(act.getString(R.string.param_param_param, AppUtils.priceFormat.format(c.faceValue), " ", htmlText(c.currency)));
            htmlMoneta.append("</td></tr>");
        }
        if (!campi.contains("POSN") && c.posLevel1 > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.position));
            htmlMoneta.append("</td><td colspan='3'>");
            // PositionFormatter output is appended as-is, without htmlText escaping. Levels 2 to 4
            // are passed even when only level 1 is positive.
            htmlMoneta.append(PositionFormatter.format(c.posLevel1, c.posLevel2, c.posLevel3, c.posLevel4));
            htmlMoneta.append("</td></tr>");
        }
        if (!campi.contains("MINT") && c.mint.length() > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.mint));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(htmlText(c.mint));
            htmlMoneta.append("</td></tr>");
        }
        // Mintage and copies are both hidden by the same MNTG code. Both are appended as plain
        // numbers, so they need no escaping.
        if (!campi.contains("MNTG") && c.mintage > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.mintage));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(c.mintage);
            htmlMoneta.append("</td></tr>");
        }
        if (!campi.contains("MNTG") && c.copies > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.copies));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(c.copies);
            htmlMoneta.append("</td></tr>");
        }
        // grade is used as an index into the configured gradings array, so it must be less than
        // that array's length.
        if (!campi.contains("GRAD") && c.grade > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.grading));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(AppContext.config.getGradingColumns(act.getBaseContext())[c.grade]);
            htmlMoneta.append("</td></tr>");
        }
        // Valuation is formatted with numberFormat, whereas purchase price uses priceFormat. Both
        // are followed by the reference currency symbol from CollectionSettings, which is not
        // escaped.
        if (!campi.contains("VALN") && c.valuation > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.valuations));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(act.getString(R.string.param_param_param, AppUtils.numberFormat.format(c.valuation), " ", CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO")));
            htmlMoneta.append("</td></tr>");
        }
        // The insert-date row is controlled by the VALN code as well, and it is written whether or
        // not the valuation is positive.
        if (!campi.contains("VALN")) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.insert_date));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(AppUtils.formatDate(c.dataIns));
            htmlMoneta.append("</td></tr>");
        }
        if (!campi.contains("VARN") && c.variety.length() > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.variant));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(htmlText(c.variety));
            htmlMoneta.append("</td></tr>");
        }
        if (!campi.contains("PURP") && c.purchasePrice > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.purchase_price));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(act.getString(R.string.param_param_param, AppUtils.priceFormat.format(c.purchasePrice), " ", CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO")));
            htmlMoneta.append("</td></tr>");
        }
        // typeIndex 0 counts as unset. Any positive index must be below the length of the
        // type_list resource array, or the lookup throws.
        if (!campi.contains("TYPI") && c.typeIndex > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.type));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(act.getResources().getStringArray(R.array.type_list)[c.typeIndex]);
            htmlMoneta.append("</td></tr>");
        }
        if (!campi.contains("IDTP") && c.idForTemplate.length() > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.id_for_template));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(htmlText(c.idForTemplate));
            htmlMoneta.append("</td></tr>");
        }
        if (!campi.contains("NOTE") && c.notes.length() > 0) {
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.notes));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(htmlText(c.notes));
            htmlMoneta.append("</td></tr>");
        }
        // extraAttributes[i] is paired with c.extraValues.get(i) by position, so extraValues must
        // have at least as many entries as there are attributes. A row appears only when the
        // attribute's visible flag is positive and its value is non-empty.
        Attribute[] extraAttributes = FieldSettings.getExtraAttributes();
        for (int i = 0; i < extraAttributes.length; ++i) {
            if (extraAttributes[i].visible > 0 && c.extraValues.get(i).value.length() > 0) {
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(htmlText(extraAttributes[i].name));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(htmlText(c.extraValues.get(i).value));
                htmlMoneta.append("</td></tr>");
            }
        }

        // typeDims collects the typology, border, watermark, print-type, dimension and material
        // rows. It is appended to the table only after all of them are built, so these rows always
        // follow the extra attributes.
        String typeDims = "";
        if (!campi.contains("TYPE") && c.type > 0) {
            typeDims += "<tr><td>";
            typeDims += act.getString(R.string.postal_service);
            typeDims += "</td><td colspan='3'>";
            // Each ColnectCache.lookupName result resolves the numeric id against its cached list
            // and is inserted without escaping.
            typeDims += ColnectCache.lookupName(c.type, CachedList.typologyList);
            typeDims += "</td></tr>";
        }
        if (!campi.contains("BORD") && c.border > 0) {
            typeDims += "<tr><td>";
            typeDims += act.getString(R.string.border);
            typeDims += "</td><td colspan='3'>";
            typeDims += ColnectCache.lookupName(c.border, CachedList.borderList);
            typeDims += "</td></tr>";
        }
        if (!campi.contains("WATR") && c.watermark > 0) {
            typeDims += "<tr><td>";
            typeDims += act.getString(R.string.watermark);
            typeDims += "</td><td colspan='3'>";
            typeDims += ColnectCache.lookupName(c.watermark, CachedList.watermarkList);
            typeDims += "</td></tr>";
        }
        if (!campi.contains("PRNT") && c.printType > 0) {
            typeDims += "<tr><td>";
            typeDims += act.getString(R.string.print_type);
            typeDims += "</td><td colspan='3'>";
            typeDims += ColnectCache.lookupName(c.printType, CachedList.printTypeList);
            typeDims += "</td></tr>";
        }
        // Up to two half-width cells share this one row. If only one of weight or diameter is
        // positive, the row holds a single colspan='2' cell.
        if (!campi.contains("DIMN") && (c.weight > 0 || c.diameter > 0)) {
            typeDims += "<tr>";
            // Both values go through convertLength and share this unit label: "1" selects the cm
            // string, and any other setting, including an unset one, selects mm.
            boolean unit = "1".equals(CollectionSettings.get("UNITAMISURA"));
            if (c.weight > 0) {
                typeDims += "<td colspan='2'><img src='ics_tool_weight.png'/>"
                        + act.getString(R.string.param_param_param,
                        AppUtils.numberFormat.format(AppUtils.convertLength(c.weight)),
                        " ", unit ? act.getString(R.string.uom_cm) : act.getString(R.string.uom_mm)) + "</td>";
            }
            if (c.diameter > 0) {
                typeDims += "<td colspan='2'><img src='ics_tool_dimension.png'/>"
                        + act.getString(R.string.param_param_param,
                        AppUtils.numberFormat.format(AppUtils.convertLength(c.diameter)),
                        " ", unit ? act.getString(R.string.uom_cm) : act.getString(R.string.uom_mm)) + "</td>";
            }
            typeDims += "</tr>";
        }


        // Each colour int is masked to its low 24 bits and printed as six hex digits, so
        // 0xFFC0A060 becomes "#C0A060". When getColors returns an empty array, the material row is
        // still added, with an empty inner table.
        int[] cols = ColnectCache.getColors(c.getMaterial());
        StringBuilder mats = new StringBuilder();
        for (int col : cols) {
            mats.append("<td style='width:10px;height:20px;background:");
            mats.append(String.format("#%06X", (0xFFFFFF & col)));
            mats.append("'/>");
        }
        typeDims += "<tr><td>";
        typeDims += act.getString(R.string.material);
        typeDims += "</td><td colspan='3' style='white-space:nowrap'>";
        typeDims += "<table><tr>";
        typeDims += mats.toString();
        typeDims += "</tr></table>";
        typeDims += "</td></tr>";
        htmlMoneta.append(typeDims);

        // The icon file names are built from the three flags. For example, invalid=true gives
        // ics_tool_valid_off.png and anomalous=false gives ics_tool_commit.png.
        htmlMoneta.append("<tr><td colspan='4'>");
        htmlMoneta.append("<img src='ics_tool_valid_").append(c.invalid ? "off" : "on").append(".png'/>");
        htmlMoneta.append("<img src='ics_tool_").append(c.anomalous ? "anomala_on" : "commit").append(".png'/>");
        htmlMoneta.append("<img src='ics_tool_authentic_").append(c.authentic ? "on" : "off").append(".png'/>");
        htmlMoneta.append("</td></tr>");
        htmlMoneta.append("</table>");

        final MyWebView wv = act.findViewById(R.id.htmlContent);
        // The CSS collapses table borders and gives each row a 40px height with a grey bottom
        // line. The image sources above are bare file names passed as they are.
        wv.loadHtml(htmlMoneta.toString(), "table{border-collapse: collapse;} tr {border-bottom:1px solid #555; height: 40px}");

        // Errors in the image section are logged and not rethrown, so the HTML already loaded
        // stays on screen.
        try {
            // Immagine della nazione/foto
            if (act.getClass().equals(MascheraSlideShow.class)) {
                act.findViewById(R.id.rowNazione).setVisibility(View.VISIBLE);
                act.findViewById(R.id.rowFoto).setVisibility(View.GONE);
                TextView nationLabel = act.findViewById(R.id.lblNazione);
                nationLabel.setText(c.country.name);
                ImageView flagView = act.findViewById(R.id.lblFlgNazione);
                flagView.setImageBitmap(AppUtils.loadFlag(c.country.code));
            } else if (
                    !act
                            .getClass()
                            .equals(MascheraExtDetail.class)) {
                act.findViewById(R.id.rowNazione).setVisibility(View.GONE);
                act.findViewById(R.id.rowFoto).setVisibility(View.VISIBLE);
                ImageView photoView = act.findViewById(R.id.imgFoto);
                ImageLoader.loadPhoto(photoView, act, false, c.pictureId, c.backImage);
            }
        } catch (Exception e) {
            AppUtils.logError("IUtility.loadMoneta - Error", e);
        }
    }

    /**
     * Returns the display text for one field id. buildSpannedText always passes shrinkToFit as
     * false.
     */
    public abstract String formatField(Context context, int fieldId, Coin coin, boolean shrinkToFit);

    /**
     * Walks the field ids from config in order. For each one it appends that field's text plus a
     * newline and covers the whole segment with one TextFlagSpan. The plain argument chooses
     * formatFieldPlain or formatField, and a span's flag is true only for ids 9 and 10 in
     * non-plain mode.
     */
    public SpannableStringBuilder buildSpannedText(Context context, Coin coin, ConfigItem config, boolean plain) {
        int[] fields = config.getFieldIds();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int fieldId : fields) {
            // start is read before appending, so the span covers exactly this field's text and its
            // newline. For example, a first field "Italy" gets the span 0 to 6.
            int start = builder.length();
            builder = builder
                    .append(plain
                            ? formatFieldPlain(context, fieldId, coin)
                            : formatField(context, fieldId, coin, false))
                    .append("\n");
            boolean removeFlag = !plain && (fieldId == 9 || fieldId == 10);
            // 256 is passed as the setSpan flags argument. The span ends at the current length,
            // which includes the newline.
            builder.setSpan(new TextFlagSpan(removeFlag), start, builder.length(), 256);
        }
        return builder;
    }

    public abstract String formatFieldPlain(Context context, int fieldId, Coin coin);

    public abstract String getDescription(Coin coin);

    /**
     * A null coin clears the country name, photo and flag, and leaves the photo row visible. The
     * web view keeps whatever it showed before. For a non-null coin, a fixed set of rows is built
     * with no hidden-field checks, and the photo is shown or cleared according to showImgFlag.
     */
    public void showCoinSummary(Coin c, Activity act, boolean showImgFlag) {

        if (c == null) {
            ((TextView) (act.findViewById(R.id.lblNazione))).setText("");
            ((ImageView) (act.findViewById(R.id.imgFoto))).setImageBitmap(null);
            ((ImageView) (act.findViewById(R.id.lblFlgNazione))).setImageBitmap(null);
            act.findViewById(R.id.rowFoto).setVisibility(View.VISIBLE);
        } else {
            ((TextView) (act.findViewById(R.id.lblNazione))).setText(c.country.name);
            StringBuilder htmlMoneta = new StringBuilder();
            htmlMoneta.append("<table style='width:100%'>");
            // Unlike buildDetailHtml, this view skips the value row when the value is empty. The
            // period and insert-date rows are always written.
            if (c.value
                    .length() > 0) {
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(act.getString(R.string.value));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(htmlText(c.value)).append("</td></tr>");
            }
            htmlMoneta.append("<tr><td style='width:25%'>");
            htmlMoneta.append(act.getString(R.string.year));
            htmlMoneta.append("</td><td style='width:25%'>");
            htmlMoneta.append(htmlText(c.getYear()));
            htmlMoneta.append("</td><td style='width:25%'>");
            htmlMoneta.append(act.getString(R.string.km));
            htmlMoneta.append("</td><td style='width:25%'>");
            htmlMoneta.append(htmlText(c.km)).append("</td></tr>");
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.period));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(htmlText(c.getPeriod())).append("</td></tr>");
            if (c.posLevel1 > 0) {
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(act.getString(R.string.position));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(PositionFormatter.format(c.posLevel1, c.posLevel2, c.posLevel3, c.posLevel4)).append("</td></tr>");
            }
            htmlMoneta.append("<tr><td>");
            htmlMoneta.append(act.getString(R.string.insert_date));
            htmlMoneta.append("</td><td colspan='3'>");
            htmlMoneta.append(AppUtils.formatDate(c.dataIns)).append("</td></tr>");
            if (c.mint.length() > 0) {
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(act.getString(R.string.mint));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(htmlText(c.mint)).append("</td></tr>");
            }
            if (c.mintage > 0) {
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(act.getString(R.string.mintage));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(c.mintage).append("</td></tr>");
            }
            // The postal-service and border rows depend only on the global showPostalInfo switch.
            // They are written even when type or border is 0, with the value text taken from
            // valueLookup under keys 4 and 1.
            if (AppContext.showPostalInfo) {
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(act.getString(R.string.postal_service));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(AppContext.valueLookup.getValue(4, c.type)).append("</td></tr>");
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(act.getString(R.string.border));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(AppContext.valueLookup.getValue(1, c.border)).append("</td></tr>");
            }
            // The three price fields are appended as raw numbers, with no number format or
            // currency symbol.
            if (c.nominalValue > 0) {
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(act.getString(R.string.price_new));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(c.nominalValue).append("</td></tr>");
            }
            if (c.priceGood > 0) {
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(act.getString(R.string.price_good));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(c.priceGood).append("</td></tr>");
            }
            if (c.priceUsed > 0) {
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(act.getString(R.string.price_used));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(c.priceUsed).append("</td></tr>");
            }
            if (c.notes.length() > 0) {
                htmlMoneta.append("<tr><td>");
                htmlMoneta.append(act.getString(R.string.notes));
                htmlMoneta.append("</td><td colspan='3'>");
                htmlMoneta.append(htmlText(c.notes)).append("</td></tr>");
            }
            htmlMoneta.append("</table>");
            final MyWebView wv = act.findViewById(R.id.htmlContent);
            wv.loadHtml(htmlMoneta.toString(), "table{border-collapse: collapse;} tr {border-bottom:1px solid #555; height: 40px}");
            // If loading the photo throws, the catch is reached before the flag bitmap is set, so
            // the flag keeps its previous image.
            try {
                // Immagine della nazione/foto
                if (showImgFlag) {
                    ImageView photoView = act.findViewById(R.id.imgFoto);
                    ImageLoader.loadPhoto(photoView, act, true, c.pictureId, c.backImage);
                    act.findViewById(R.id.rowFoto).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) (act.findViewById(R.id.imgFoto))).setImageBitmap(null);
                    act.findViewById(R.id.rowFoto).setVisibility(View.GONE);
                }
                ImageView flagView = act.findViewById(R.id.lblFlgNazione);
                flagView.setImageBitmap(AppUtils.toBitmap(c.country.flag));
            } catch (Exception e) {
                AppUtils.logError("IUtility.loadMonetaWanted - Error", e);
            }
        }
    }
}
