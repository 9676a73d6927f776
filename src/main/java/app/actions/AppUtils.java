package app.actions;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.model.CardItem;
import app.model.Coin;
import app.model.Nation;
import app.result.AppConfig;
import app.result.AppContext;
import app.result.BaseActivity;
import app.search.SearchCriteria;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

/**
 * Static helpers and app-wide display state shared by the screens (one class for the AppUtils of
 * every package).
 */
public final class AppUtils {

    public static final String TAG = "PocketCollection";

    /** Characters that the stored lists use as separators, so names may not contain them. */
    public static final InputFilter[] NAME_FILTERS = new InputFilter[] { new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ("|~:=#;".indexOf(c) == -1) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept;
        }
    } };

    /** Stored dates (sortable, file-name safe); formatDate shows them in the device's format. */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public static final DateFormat timeFormat = DateFormat.getDateTimeInstance();
    public static final DateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.US);
    public static final NumberFormat numberFormat = NumberFormat.getNumberInstance();
    public static final NumberFormat priceFormat = NumberFormat.getNumberInstance();

    static {
        numberFormat.setMaximumFractionDigits(2);
        priceFormat.setMinimumFractionDigits(2);
        priceFormat.setMaximumFractionDigits(2);
    }

    public static String defaultText = "";
    public static String appDir = "";
    public static String tempPicturePath = "";
    public static String selectedNation;

    public static int screenWidth, screenHeight;
    public static int cellPadding, buttonPadding;
    public static LinearLayout.LayoutParams cardParams, largeCardParams;
    public static LinearLayout.LayoutParams defaultLayout;
    public static TableLayout.LayoutParams rowLayoutParams;

    public static Drawable unknownImage, placeholder;
    public static Bitmap unknownBitmap, placeholderBitmap;
    public static Typeface symbolTypeface = Typeface.DEFAULT;

    /** Statistic buckets (places and series) counted by the statistics screen. */
    public static String[] places = new String[0];
    public static String[] series = new String[0];

    /** The search the album pages start with; null shows every item. */
    public static SearchCriteria defaultCriteria;

    /** Last values the screens remember between openings. */
    public static int lastPage, lastYear;
    public static String lastMintmark;
    public static long currentPageId;
    public static int currentPagePosition;
    public static boolean tableFiltered;
    public static int tableType, tableSubType;
    public static boolean refreshPending;

    public static int defaultHeaderColor, defaultHeaderTextColor, defaultSelectedColor, defaultSelectedTextColor,
            defaultRowColor, defaultRowTextColor, defaultAltRowColor, defaultAltRowTextColor, defaultAccentColor,
            defaultAccentTextColor, defaultFooterColor, defaultFooterTextColor;
    public static int headerColor, headerTextColor, selectedColor, selectedTextColor, rowColor, rowTextColor,
            altRowColor, altRowTextColor, accentColor, accentTextColor, footerColor, footerTextColor;
    public static int backColorAB, backColorTB, backColorR1, backColorR2, backColorPP, backColorCC;
    public static int frontColorAB, frontColorTB, frontColorR1, frontColorR2, frontColorPP, frontColorCC;

    private AppUtils() {
    }

    private static Context context() {
        return AppContext.context;
    }

    // ---- logging ----

    /** Logs the error; with the debug setting on it is also appended to appDir/debug.log. */
    public static void logError(String where, Throwable error) {
        Log.e(TAG, where, error);
        if (!"1".equals(CollectionSettings.get("CONFIG_DEBUG"))) {
            return;
        }
        try (FileWriter log = new FileWriter(appDir + "debug.log", true)) {
            log.write(fileDateFormat.format(new Date()) + " " + where + ": " + Log.getStackTraceString(error) + "\n");
        } catch (IOException e) {
            Log.e(TAG, "debug.log", e);
        }
    }

    // ---- text ----

    public static String getText(View view) {
        return ((TextView) view).getText().toString().trim();
    }

    /** The text with its styling kept as HTML. */
    public static String getRichText(View view) {
        CharSequence text = ((TextView) view).getText();
        return text instanceof Spanned ? Html.toHtml((Spanned) text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE) : text.toString();
    }

    /** 0 when the field is empty or not a number. */
    public static int textToInt(View view) {
        try {
            return Integer.parseInt(getText(view));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A position written "book page row column" on a button, e.g. "1 2 3 4" or "1 - 2.3.4". */
    public static int[] getPosition(MyTextButton button) {
        java.util.regex.Matcher numbers = java.util.regex.Pattern.compile("\\d+").matcher(getText(button));
        int[] position = new int[4];
        for (int i = 0; i < position.length && numbers.find(); i++) {
            position[i] = Integer.parseInt(numbers.group());
        }
        return position;
    }

    public static String padLeft(String text, int length) {
        StringBuilder padded = new StringBuilder(text);
        while (padded.length() < length) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** Message texts are written with HTML markup and line breaks. */
    public static CharSequence formatText(Context context, String text) {
        return fromHtml(text.replace("\n", "<br/>"));
    }

    public static String formatMessage(Context context, String text) {
        return formatText(context, text).toString();
    }

    public static String getHtmlText(Context context, int resId) {
        CharSequence text = context.getText(resId);
        return text instanceof Spanned ? Html.toHtml((Spanned) text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE) : text.toString();
    }

    public static String formatNumber(NumberFormat format, double value) {
        return format.format(value);
    }

    /** A stored date (dateFormat) in the device's date format; unreadable text is shown as it is. */
    public static String formatDate(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            return DateFormat.getDateInstance().format(dateFormat.parse(stored));
        } catch (ParseException e) {
            return stored;
        }
    }

    /** A date in the device's date format or in the stored one (dateFormat); null when neither. */
    public static Date parseDate(String text) {
        try {
            return DateFormat.getDateInstance().parse(text.trim());
        } catch (Exception e) {
            try {
                return dateFormat.parse(text.trim());
            } catch (Exception e2) {
                return null;
            }
        }
    }

    // ---- units: lengths are stored in mm and shown in cm when UNITAMISURA is "1" ----

    private static boolean inCentimetres() {
        return "1".equals(CollectionSettings.get("UNITAMISURA"));
    }

    public static double convertLength(double mm) {
        return inCentimetres() ? mm / 10 : mm;
    }

    public static double toStoredValue(double shown) {
        return inCentimetres() ? shown * 10 : shown;
    }

    /** A typed length, stored and rounded to hundredths of a mm. */
    public static double roundValue(double shown) {
        return Math.round(toStoredValue(shown) * 100) / 100d;
    }

    public static double convertArea(double mm2) {
        return inCentimetres() ? mm2 / 100 : mm2;
    }

    /** Width times height, in mm². */
    public static double getArea(Coin coin) {
        return coin.weight * coin.diameter;
    }

    // ---- screen ----

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isCompact(Context context) {
        return !isTablet(context);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLtr() {
        return !isRtl();
    }

    public static int startGravity() {
        return isRtl() ? Gravity.RIGHT : Gravity.LEFT;
    }

    public static int getTextGravity() {
        return startGravity() | Gravity.CENTER_VERTICAL;
    }

    /** The font scale chosen in the settings (FONT_SCALE, 1 when unset). */
    private static float fontScale() {
        try {
            return Float.parseFloat(CollectionSettings.get("FONT_SCALE"));
        } catch (RuntimeException e) {
            return 1f;
        }
    }

    public static float scale(Context context, float pixels) {
        return pixels * fontScale();
    }

    public static int dimenToPx(float pixels, Context context) {
        return Math.round(scale(context, pixels));
    }

    public static String currentLanguage(boolean fromSettings) {
        String saved = fromSettings ? CollectionSettings.get("LOCALE") : null;
        return TextUtils.isEmpty(saved) ? Locale.getDefault().getLanguage() : saved;
    }

    public static String getDeviceName(boolean withManufacturer) {
        return withManufacturer ? Build.MANUFACTURER + " " + Build.MODEL : Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The updates the online service offers for the app with this code: app, codes, maps,
     * identifiers. The service's version check is not part of this build (the updates themselves
     * are, see AppConfig.createUpdateTask), so none is known.
     */
    public static boolean[] checkVersion(Context context, String appCode) {
        return new boolean[4];
    }

    // ---- views ----

    /** Enables or disables the view and, for a container, everything in it; disabled views are dimmed. */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        } else {
            view.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    /** Lights the set icon when a set (a card of type 1) holds the item, the group icon when another card does. */
    public static void showCardIcons(long coinId, ImageView setButton, ImageView groupButton) {
        boolean set = false, group = false;
        for (CardItem card : AppContext.data.cards) {
            if (card.coinIds.contains(coinId)) {
                set |= card.type == 1;
                group |= card.type != 1;
            }
        }
        setButton.setImageResource(set ? R.drawable.ics_tool_set_on : R.drawable.ics_tool_set);
        groupButton.setImageResource(group ? R.drawable.ics_tool_group_on : R.drawable.ics_tool_group);
    }

    /** A new item left unsaved leaves no set or group behind: the id 0 its Set and Group put in goes. */
    public static void dropUnsavedCardLinks() {
        for (CardItem card : AppContext.data.cards) card.coinIds.remove(0L);
    }

    public static void setContainerVisible(ViewGroup container, boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setCompoundIcon(TextView view, Drawable icon) {
        if (isRtl()) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    /** An image button for a table row: tag routes its click, description names it. */
    public static ImageButton createIconButton(int drawableRes, View.OnClickListener listener, String tag, int descriptionRes) {
        Context context = context();
        if (listener instanceof Context) {
            context = (Context) listener;
        }
        ImageButton button = new ImageButton(context);
        button.setImageResource(drawableRes);
        button.setBackgroundColor(0);
        button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
        button.setTag(tag);
        button.setContentDescription(context.getString(descriptionRes));
        button.setOnClickListener(listener);
        return button;
    }

    /** The mints already used by the nation's items, for a name field's suggestions. */
    public static ArrayAdapter<String> createCoinAdapter(Context context, Nation nation, boolean withEmpty) {
        ArrayList<String> mints = new ArrayList<>();
        if (withEmpty) {
            mints.add("");
        }
        if (nation != null) {
            for (Coin coin : nation.coins) {
                if (!TextUtils.isEmpty(coin.mint) && !mints.contains(coin.mint)) {
                    mints.add(coin.mint);
                }
            }
        }
        return new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, mints);
    }

    public static void showMessage(Activity activity, int messageRes) {
        app.result.DialogUtils.showMessage(activity, activity.getText(messageRes), 5000L);
    }

    public static void showToast(Context context, int messageRes) {
        android.widget.Toast.makeText(context, messageRes, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void showError(TextView field, int messageRes) {
        field.setError(field.getContext().getText(messageRes));
        field.requestFocus();
    }

    /** The screen's content is refreshed once the delay has passed. */
    public static void scheduleRefresh(final Activity activity, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).refreshContent();
                }
            }
        }, delayMs);
    }

    // ---- resources and images ----

    public static int getColor(int colorRes) {
        return context().getColor(colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return context().getDrawable(drawableRes);
    }

    /** Spinner background: kind 0 square corners, any other kind rounded, filled with the colour. */
    public static Drawable spinnerDrawable(int kind, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(kind == 0 ? 0 : 12 * context().getResources().getDisplayMetrics().density);
        return background;
    }

    public static Bitmap toBitmap(byte[] image) {
        return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /** A bitmap of at least 1x1 pixel, so callers can divide by its size. */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    /** The flag of the nation with this code, from the loaded flags. */
    public static Bitmap loadFlag(String nationCode) {
        Drawable flag = AppConfig.flags.get(nationCode);
        if (flag == null) {
            return null;
        }
        if (flag instanceof BitmapDrawable) {
            return ((BitmapDrawable) flag).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, flag.getIntrinsicWidth()), Math.max(1, flag.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        flag.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        flag.draw(canvas);
        return bitmap;
    }

    /** The flag of the nation with this id. */
    public static Bitmap flagBitmap(long nationId) {
        for (Nation nation : AppContext.data.nations) {
            if (nation.id == nationId) {
                return nation.flag != null ? toBitmap(nation.flag) : loadFlag(nation.code);
            }
        }
        return null;
    }

    // ---- files ----

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** Importing reads from the device storage, which must be available. */
    public static boolean canImport(Activity activity) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A new file in the report folder (REPORT_PATH, a document tree picked in the settings) or,
     * without one, in Downloads. Null when it cannot be created.
     */
    private static Uri createDocumentUri(String mime, String name) {
        ContentResolver resolver = context().getContentResolver();
        String folder = CollectionSettings.get("REPORT_PATH");
        try {
            if (!TextUtils.isEmpty(folder)) {
                Uri tree = Uri.parse(folder);
                Uri parent = android.provider.DocumentsContract.buildDocumentUriUsingTree(tree,
                        android.provider.DocumentsContract.getTreeDocumentId(tree));
                return android.provider.DocumentsContract.createDocument(resolver, parent, mime, name);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            return resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            logError("AppUtils.createDocumentUri", e);
            return null;
        }
    }

    /** A new file in the report folder (REPORT_PATH); null without a report folder or when it cannot be created. */
    public static document.DocumentNode createDocumentFile(String mime, String name) {
        if (TextUtils.isEmpty(CollectionSettings.get("REPORT_PATH"))) return null;
        Uri uri = createDocumentUri(mime, name);
        return uri == null ? null : new document.TreeDocument(context(), uri);
    }

    public static OutputStream createFile(String mime, String name) {
        Uri uri = createDocumentUri(mime, name);
        try {
            if (uri != null) {
                return context().getContentResolver().openOutputStream(uri);
            }
            return new FileOutputStream(new File(appDir, name));
        } catch (IOException e) {
            logError("AppUtils.createFile", e);
            return null;
        }
    }

    /** The menu of a nation, under its view: its name, then the slide show, table or grid of its items. */
    public static void showNationMenu(final Activity activity, final Nation nation, boolean slideShow, View anchor) {
        QuickAction menu = new QuickAction(activity);
        menu.addActionItem(new ActionItem(0, nation.name, -1));
        menu.addActionItem(new ActionItem(3, activity.getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
        menu.addActionItem(new ActionItem(4, activity.getString(R.string.table_subtitle), R.drawable.ics_tool_tables));
        menu.addActionItem(new ActionItem(5, activity.getString(R.string.grid_subtitle), R.drawable.ics_tool_grid));
        menu.onActionItemClickListener = new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item) {
                if (item.actionId > 0) {
                    common.SetMenuListener.open(activity, item.actionId == 3 ? it.dv.pocket.engine.gui.maschere.MascheraSlideShow.class
                            : item.actionId == 4 ? it.dv.pocket.engine.gui.maschere.MascheraTabelle.class : it.dv.pocket.engine.gui.maschere.MascheraGriglia.class,
                            app.search.SearchCriteria.forNation(nation.id, false, null, 0));
                }
            }
        };
        menu.show(anchor);
    }

    /**
     * The menu of an item of the collection, under its view: the item's name, "modify", which
     * opens the insertion screen with the item ("moneta") for the given request (none when
     * negative), and its 3D view.
     */
    public static void showCoinMenu(final Activity activity, final Coin coin, View anchor, boolean slideShow,
                                    final int requestCode, Object criteria) {
        QuickAction menu = new QuickAction(activity);
        menu.addActionItem(new ActionItem(0, coin.name, -1));
        menu.addActionItem(new ActionItem(1, activity.getString(R.string.modify), R.drawable.ics_tool_edit));
        menu.addActionItem(new ActionItem(2, activity.getString(R.string.threedim_view_title), -1));
        menu.onActionItemClickListener = new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item) {
                if (item.actionId == 2) {
                    activity.startActivity(new Intent(activity, Maschera3D.class).putExtra("moneta", coin));
                } else if (item.actionId == 1) {
                    Intent intent = new Intent(activity, AppContext.insertMask).putExtra("moneta", coin);
                    if (requestCode < 0) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            }
        };
        menu.show(anchor);
    }
}
