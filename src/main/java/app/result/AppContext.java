package app.result;

import android.app.Application;
import android.content.Context;

import java.util.List;

import app.actions.CachedList;
import app.actions.CoinDetailRenderer;
import app.colnect.ColnectCache;
import app.database.DatabaseManager;
import app.entities.DatabaseInfo;
import app.executors.AppExecutors;
import app.storage.AppData;
import app.storage.DataStore;
import threading.AppGlobals;

/**
 * The application-wide state. The app sets the collection-type statics in its onCreate; AppConfig
 * creates the shared objects, each kept under all the names the screens use for it.
 */
public final class AppContext {

    /** The application: config, application and context are all it. */
    public static AppConfig config;
    public static Application application;
    public static Context context;

    /** The loaded collection. */
    public static AppData data;

    /** The background thread and the main-thread handler. */
    public static AppExecutors executors;
    public static AppGlobals globals;

    /** The open collection database (dataStore, database, repository are all it). */
    public static DataStore dataStore, database, repository;
    public static DatabaseManager collectionHelper;
    public static DatabaseInfo currentDatabase;
    public static List<DatabaseInfo> databases;

    /** The names of the attributes (borders, watermarks, ...) of the collection. */
    public static CachedList valueLookup;
    public static ColnectCache catalogCache;
    /** Per-collection-type texts and detail views. */
    public static CoinDetailRenderer provider;

    public static boolean configured, optionsEnabled, rulerEnabled;
    public static String appCode, identifiersArchive, collectionType;
    public static String appName, packageName;
    public static int defaultColumns, defaultRows, defaultStep, defaultLimit, firstYear;

    public static int[] velleVelWidths, bookTableWidths, coinTableWidths, setTableWidths, summaryTableWidths;
    public static int[] coinColumnFlags, coinColumnExportFlags, wantedColumnFlags, wantedColumnExportFlags,
            copyColumnFlags, wantedCopyFlags, setColumnFlags;

    public static String appKey, appSecret, apiClientId, apiClientSecret, oauthClientId, oauthClientSecret,
            accountClientId, accountId;

    /** Screens that differ per collection type. */
    public static Class<?> insertMask, filterDialogMask, wantedDetailMask, bulkUpdateMask, catalogMask;

    /** Display options. */
    public static boolean isStampCollection, showPostalInfo, extendedDates, colnectAvailable, compact, settingsFlag;
    public static int mode, layoutMode, labelMode, coinSides;

    private AppContext() {
    }
}
