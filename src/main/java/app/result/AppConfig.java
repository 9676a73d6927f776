package app.result;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.actions.CatalogSource;
import app.actions.AppUtils;
import app.actions.AttributeList;
import app.executors.AppExecutors;
import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.search.SearchCriteria;
import app.storage.AppData;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import app.tables.BaseTable;
import catalog.UpdateTask;
import tableadapters.BaseTableAdapter;
import threading.AppGlobals;

/**
 * The application. Its onCreate makes the shared objects (AppContext); the collection type
 * (a subclass) supplies its column names, icons and adapters.
 */
public abstract class AppConfig extends Application {

    /**
     * The online catalogue's lists for the download screen: the nations of the other site and of
     * Colnect, the item looked at, and as userNations the collection's own nations (AppContext.data).
     */
    public static AppData data;
    public static AppExecutors executors;
    /** Flag pictures by nation code, plain and animated. */
    public static final Map<String, Drawable> flags = new HashMap<>(), animatedFlags = new HashMap<>();
    public static boolean themesEnabled, colnectSelected;

    /** Lists of the loaded collection under the names the screens read them by (the same objects as in AppContext.data). */
    public List<Nation> nations, countryIndex;
    public List<CardItem> cards, cardItems;
    public List<Coin2> coins, wantedList, wantedCoins, extraCoins;
    public List<Coin> collections;
    /** The sub-collection searches can keep to (setting SUBCOLLECTION). */
    public String collection;
    /** Which updates are available (set by the version check). */
    public boolean updateApp, updateCodes, updateMaps, updateIds;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.config = this;
        AppContext.application = this;
        AppContext.context = this;
        AppContext.packageName = getPackageName();
        AppContext.appName = getApplicationInfo().loadLabel(getPackageManager()).toString();

        executors = AppContext.executors = new AppExecutors();
        AppContext.globals = new AppGlobals();

        AppContext.data = new AppData();
        nations = countryIndex = AppContext.data.nations;
        cards = cardItems = AppContext.data.cards;
        coins = wantedList = wantedCoins = extraCoins = AppContext.data.wantedList;
        collections = AppContext.data.coins;
        data = new AppData();
        data.userNations = AppContext.data.nations;
        AppContext.valueLookup = new AttributeList();

        File dir = getExternalFilesDir(null);
        AppUtils.appDir = (dir != null ? dir : getFilesDir()).getPath() + "/";
        AppUtils.tempPicturePath = AppUtils.appDir + "picture";
        AppUtils.screenWidth = AppUtils.getScreenSize(this).x;
        AppUtils.screenHeight = AppUtils.getScreenSize(this).y;
        float density = getResources().getDisplayMetrics().density;
        AppUtils.cellPadding = (int) (4 * density);
        AppUtils.buttonPadding = (int) (6 * density);
        AppUtils.rowLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AppUtils.defaultLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.screenHeight / 5);
        AppUtils.placeholder = getDrawable(R.drawable.unknown_coin);
        AppUtils.placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unknown_coin);
    }

    /** Fills the built-in lists once the collection store is open (called by the data load). */
    public abstract void applyDefaults(Context context);

    /** Reads the settings and the collection again, e.g. after another collection was opened. */
    public void reload(Context context) {
        AppContext.data.reload(context);
    }

    /** Removes the text of the string resource from the list. */
    public void removeEntry(ArrayList<String> list, int stringRes) {
        list.remove(getString(stringRes));
    }

    public abstract String[] getCoinTableColumns(Context context);

    public abstract String[] getNotIdentifiedList(Context context);

    public abstract String[] getEmptyList(Context context);

    public abstract BaseTableAdapter createPage(Activity activity, int templateId, SearchCriteria criteria, int margin, List<Coin> filters);

    public abstract String[] getCopyFromColumns(Context context);

    public abstract String[] getCopyFromWantedColumns(Context context);

    public abstract String[] getBookTableColumns(Context context);

    public abstract String[] getSetTableColumns(Context context);

    public abstract String[] getWantedListColumns(Context context);

    public abstract int getFolderIcon();

    public abstract int getFolderIconAlt();

    public abstract int getCameraIcon();

    public abstract int getCameraIconAlt();

    public abstract int getWebIcon();

    public abstract int getWebIconAlt();

    public abstract String[] getGradingColumns(Context context);

    public abstract CatalogSource createCoinTask(BaseActivity activity, int templateId, boolean readOnly, List<String> paths);

    public abstract String[] getCompareQuestions(Context context);

    public abstract String[] getSiteList(Context context);

    public abstract BaseTable createWantedView(MascheraWantedList mascheraWantedList, int templateId);

    /**
     * Starts an update from the online update service (kind 1 exchange rates, 2 identifiers, 4 maps,
     * 5 flags, 6 codes; see catalog.UpdateTask) off the main thread; the screen is refreshed when it
     * has ended.
     */
    public Object createUpdateTask(Activity activity, int kind, boolean overwrite, Object extra) {
        UpdateTask task = new UpdateTask(activity, kind, overwrite);
        AppContext.executors.executor.execute(task);
        return task;
    }
}
