/*
 * Reads a semicolon-separated wanted-list file into the shared coin list and its card links, and
 * builds the long-press menu for a coin. Each data row is parsed column by column with defaults
 * for missing or bad values, then added as a new coin or put in place of the coin with the same
 * id, and saved through CoinStore twice so its card links are stored. The returned list starts
 * with the imported and modified counts, followed by per-row messages, and the same lines go to a
 * report file when one can be created.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import app.stream.CoinStore;
import results.ScreenHandle;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;
import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.search.SearchCriteria;

public final class WantedListCsv {

    /**
     * Element 0 of the result is the count of new coins, element 1 the count of replaced coins,
     * and the rest are row messages; AppContext.config.coins and cards are changed as rows are
     * read.
     */
    public static List<String> importFromCsv(final Context context, InputStream inputStream) {
        final List<String> errors = new ArrayList<String>();
        int importedCoinsCount = 0;
        int modifiedCoinsCount = 0;

        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            // One timestamp, formatted once, becomes addedDate for every coin in this import.
            final String creationDate = AppUtils.dateFormat.format(new Date());
            Coin.lastId = -1;

            // count starts at -1 so the header gets 0 and the first data row 1; messages report
            // this data-row number.
            int count = -1;
            String line;

            while ((line = reader.readLine()) != null) {
                count++;

                // skip the header
                if (count == 0) {
                    continue;
                }

                // split drops trailing empty strings, so a row ending in ";;" yields fewer fields
                // and the later lookups fall back to their catch defaults.
                String[] fields = line.split(";");

                String countryCode = null;
                if (fields.length > 0) {
                    countryCode = fields[0].toUpperCase(Locale.US).trim();
                }

                if (countryCode == null) {
                    errors.add(
                        context.getString(
                            R.string.error_import_empty_country,
                            String.valueOf(count)
                        )
                    );

                } else {
                    // A country code not found among the configured nations is reported with the
                    // row number and the code in parentheses, for example "5(XX)", and the row is
                    // skipped.
                    final Nation country = CountryLookup.find(countryCode, AppContext.config.nations);
                    if (country == null) {
                        errors.add(
                            String.format(
                                context.getString(R.string.error_import_new_country),
                                String.valueOf(count) + "(" + countryCode + ")"
                            )
                        );

                    } else {

                        Coin2 coin = new Coin2(country);
                        coin.addedDate = creationDate;
                        String warnings = "";

                        try {
                            // Column 1 fills both name and value; if it is missing, name becomes
                            // empty and the row is rejected further down.
                            coin.name = coin.value = fields[1];
                        } catch (Exception e) {
                            coin.name = "";
                            warnings += ", " + context.getString(R.string.value);
                        }

                        try {
                            coin.year = Integer.parseInt(fields[2]);
                        } catch (Exception e) {
                            coin.year = 0;
                            warnings += ", " + context.getString(R.string.year);
                        }
                        
                        // Without extended dates, grade is column 3 and prices are columns 4 to 6;
                        // with them, month, day and distance take columns 3 to 5, grade is column
                        // 6, quantity column 7, and idx is bumped so price 1 lands on column 8.
                        int idx = 3;
                        
                        // month, day and distance columns are only present with extended dates
                        if (AppContext.extendedDates) {

                            try {
                                coin.month = Integer.parseInt(fields[3]);
                            } catch (Exception e) {
                                coin.month = 0;
                                warnings += ", " + context.getString(R.string.month);
                            }

                            try {
                                coin.day = Integer.parseInt(fields[4]);
                            } catch (Exception e) {
                                coin.day = 0;
                                warnings += ", " + context.getString(R.string.day);
                            }

                            idx = 6;

                            try {
                                coin.distance = fields[5];
                            } catch (Exception e) {
                                coin.distance = "";
                                warnings += ", " + context.getString(R.string.km);
                            }
                        }

                        // Grade, quantity, owned, card codes, variant, location, serial,
                        // condition, image path and id fall back without a warning; only the other
                        // columns add one.
                        try {
                            coin.grade = Integer.parseInt(fields[idx]);
                        } catch (Exception e) {
                            coin.grade = 0;
                        }

                        if (AppContext.extendedDates) {
                            try {
                                coin.quantity = Integer.parseInt(fields[idx + 1]);
                            } catch (Exception e) {
                                coin.quantity = 0;
                            }

                            idx++;
                        }

                        try {
                            coin.price1 = Double.parseDouble(fields[idx + 1]);
                        } catch (Exception e) {
                            coin.price1 = 0;
                            warnings += ", " + context.getString(R.string.price) + " 1";
                        }

                        try {
                            coin.price2 = Double.parseDouble(fields[idx + 2]);
                        } catch (Exception e) {
                            coin.price2 = 0;
                            warnings += ", " + context.getString(R.string.price) + " 2";
                        }

                        try {
                            coin.price3 = Double.parseDouble(fields[idx + 3]);
                        } catch (Exception e) {
                            coin.price3 = 0;
                            warnings += ", " + context.getString(R.string.price) + " 3";
                        }

                        try {
                            // Only the exact text "1" marks the coin as owned.
                            coin.owned = "1".equals(fields[idx + 4]);
                        } catch (Exception e) {
                            coin.owned = false;
                        }

                        String[] relatedCards;
                        try {
                            // The cards column holds card codes separated by "|", for example
                            // "A1|B2".
                            relatedCards = fields[idx + 5].split("\\|");
                        } catch (Exception e) {
                            relatedCards = new String[0];
                        }

                        try {
                            coin.variant = fields[idx + 6];
                        } catch (Exception e) {
                            coin.variant = "";
                        }

                        try {
                            coin.posLevel1 = Integer.parseInt(fields[idx + 7]);
                        } catch (Exception e) {
                            coin.posLevel1 = 0;
                            warnings += ", " + context.getString(R.string.book);
                        }

                        try {
                            coin.posLevel2 = Integer.parseInt(fields[idx + 8]);
                        } catch (Exception e) {
                            coin.posLevel2 = 0;
                            warnings += ", " + context.getString(R.string.page);
                        }

                        try {
                            coin.posLevel3 = Integer.parseInt(fields[idx + 9]);
                        } catch (Exception e) {
                            coin.posLevel3 = 0;
                            warnings += ", " + context.getString(R.string.row);
                        }

                        try {
                            coin.posLevel4 = Integer.parseInt(fields[idx + 10]);
                        } catch (Exception e) {
                            coin.posLevel4 = 0;
                            warnings += ", " + context.getString(R.string.column);
                        }

                        try {
                            coin.location = fields[idx + 11];
                        } catch (Exception e) {
                            coin.location = "";
                        }

                        try {
                            coin.serial = Long.parseLong(fields[idx + 12]);
                        } catch (Exception e) {
                            coin.serial = 0;
                        }

                        try {
                            coin.condition = Integer.parseInt(fields[idx + 13]);
                        } catch (Exception e) {
                            coin.condition = 0;
                        }

                        try {
                            coin.imagePath = fields[idx + 14];
                        } catch (Exception e) {
                            coin.imagePath = "";
                        }

                        // A missing or non-numeric id column leaves -1, and the row is then added
                        // as a new coin.
                        int id = -1;
                        try {
                            id = Integer.parseInt(fields[idx + 15]);
                        } catch (Exception e) {
                        }

                        // Each warning was added as ", " plus a field name, and substring(1) drops
                        // only the first comma, so two failures ", A, B" are reported as " A, B".
                        if (warnings.length() > 0) {
                            errors.add(
                                AppUtils.formatMessage(context,
                                    context.getString(
                                        R.string.error_import_coin_warnings,
                                        coin.name,
                                        String.valueOf(count),
                                        countryCode,
                                        warnings.substring(1)
                                    )
                                )
                            );
                        }

                        // A name that is blank after trimming rejects the row, even though its
                        // warnings were already reported.
                        if (coin.name.trim().length() > 0) {

                            // With an id, the first stored coin having that id is removed and the
                            // row takes its place and its id; this counts as modified even when no
                            // stored coin matched.
                            if (id != -1) {
                                for (Coin2 coin2 : AppContext.config.coins) {
                                    if (coin2.id == id) {
                                        AppContext.config.coins.remove(coin2);
                                        break;
                                    }
                                }

                                coin.id = id;
                                AppContext.config.coins.add(coin);
                                modifiedCoinsCount++;

                                // The listed cards drop this id here and get it again in the loop
                                // after the first save.
                                for (String cardCode : relatedCards) {
                                    for (final CardItem cardItem : AppContext.config.cards) {
                                        if (cardItem.code.equals(cardCode)) {
                                            cardItem.coinIds.remove(coin.id);
                                        }
                                    }
                                }

                            } else {
                                // A row without an id is appended and counted as imported; its id
                                // is not set here.
                                AppContext.config.coins.add(coin);
                                importedCoinsCount++;
                            }

                            // A new coin is stored first so that the cards below get its id; the
                            // save after them stores the links.
                            CoinStore.save(coin, true);

                            // Each card whose code matches an entry gets this coin's id; codes
                            // that match no card are ignored, and a code repeated in the row adds
                            // the id once per repeat.
                            for (String cardCode : relatedCards) {
                                for (final CardItem cardItem : AppContext.config.cards) {
                                    if (cardItem.code.equals(cardCode)) {
                                        cardItem.coinIds.add(coin.id);
                                    }
                                }
                            }

                            CoinStore.save(coin, true);
                        } else {
                            errors.add(context.getString(R.string.alert_empty_description));
                        }
                    }
                }
            }

            reader.close();

            // Sorting uses the coins' natural order and runs once, after all rows, so coins are
            // appended unsorted during the loop.
            Collections.sort(AppContext.config.coins);

        } catch (Throwable ex) {
            // Any uncaught error, including one from a row's save, stops the remaining rows; rows
            // already handled stay in the lists, and the counts so far are still returned.
            DialogUtils.showMessage(
                context,
                AppUtils.formatMessage(context, context.getString(R.string.errorReadingCoinsFile)),
                5000
            );
        }

        // Inserting modified first and then imported at index 0 leaves imported at position 0 and
        // modified at position 1.
        errors.add(0, String.valueOf(modifiedCoinsCount));
        errors.add(0, String.valueOf(importedCoinsCount));

        // A null stream means no report is written. Any failure here is only logged, and the
        // list is still returned; the stream is closed either way.
        try (OutputStream file = AppUtils.createFile(
                "text/plain",
                AppUtils.dateFormat.format(new Date()) + "_reportImportWL.txt"
            )) {

            // The header ends with the wanted label and ": ", so the first entry, the imported
            // count, finishes that line; each entry then ends with a newline.
            if (file != null) {

                String header =
                    context.getString(R.string.import_file) + " - " +
                    AppUtils.timeFormat.format(new Date()) + "\n" +
                    context.getString(R.string.wanted) + ": ";

                file.write(header.getBytes("UTF-8"));
                for (String log : errors) {
                    file.write((log + "\n").getBytes("UTF-8"));
                }
            }
        } catch (Exception ex) {
            AppUtils.logError("WantedListDBAdapter.importFromCsv - Error", ex);
        }

        return errors;
    }

    /**
     * Item ids tell CoinContextMenuListener which action was chosen, and which items appear
     * depends on the kind of screen showing the menu.
     */
    public static QuickAction createQuickActionMenu(final BaseActivity activity, final Coin2 coin, final SearchCriteria searchCriteria, final ScreenHandle<Intent> screenHandle) {
        QuickAction menu = new QuickAction(activity);
        // Item 0 carries the coin's name with no icon (-1) as the first entry.
        menu.addActionItem(new ActionItem(0, coin.name, -1));
        // Page and grid screens leave out modify (1) and remove (6); only page screens get move
        // (11).
        boolean isPageView = activity instanceof MascheraPagina;
        if (!isPageView && !(activity instanceof MascheraGriglia)) {
            menu.addActionItem(new ActionItem(1, activity.getString(R.string.modify), R.drawable.ics_tool_edit));
        }
        menu.addActionItem(new ActionItem(2, activity.getString(R.string.add), R.drawable.ics_tool_insert));
        menu.addActionItem(new ActionItem(3, activity.getString(R.string.show_picture), R.drawable.ics_tool_photocamera));

        // Graphic notes (12) appear only when the coin has a positive picture id; the null check
        // comes first so the Integer is never unboxed while null.
        if (coin.pictureId != null && coin.pictureId > 0) {
            menu.addActionItem(new ActionItem(12, activity.getString(R.string.graphic_notes), R.drawable.ics_tool_graphic_notes));
        }

        menu.addActionItem(new ActionItem(4, activity.getString(R.string.country_detail), R.drawable.ics_tool_countries_on));
        // The slideshow item (5) is left out when the menu is already shown from the slideshow
        // screen.
        if (!(activity instanceof MascheraWantedListSlideShow)) {
            menu.addActionItem(new ActionItem(5, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
        }
        if (!isPageView && !(activity instanceof MascheraGriglia)) {
            menu.addActionItem(
                new ActionItem(
                    6,
                    activity.getString(R.string.remove),
                    R.drawable.ics_tool_delete
                )
            );
        }
        if (isPageView) {
            menu.addActionItem(
                new ActionItem(
                    11,
                    activity.getString(R.string.move),
                    R.drawable.ics_tool_move_off
                )
            );
        }
        // Clicks go to a listener given the activity, screen handle, coin and search criteria, so
        // it can act on the chosen item id.
        menu.onActionItemClickListener = new CoinContextMenuListener(activity, screenHandle, coin, searchCriteria);

        return menu;
    }
}
