/*
 * Sets up the shared application configuration for a stamp collection. onCreate registers this
 * object in AppContext and fills static fields there and in AppUtils: column widths and flags,
 * screen classes, catalog cache, detail provider, card sizes and theme colours. applyDefaults
 * seeds the attribute lists and saves them when no configuration has been loaded yet. The
 * remaining overrides return string arrays from resources, or build the adapters and tables for
 * pages, catalogs and wanted lists, so other code reads the stamp-specific setup only through
 * AppContext.config.
 */
package app.stamps;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.dv.pocket.engine.gui.Ruler;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.stamps.engine.R;
import it.dv.pocket.stamps.engine.gui.MascheraCatalogo;
import it.dv.pocket.stamps.engine.gui.MascheraDialogFiltro;
import it.dv.pocket.stamps.engine.gui.MascheraInserimento;
import it.dv.pocket.stamps.engine.gui.MascheraUpdateMassivi;
import it.dv.pocket.stamps.engine.gui.MascheraWantedListDett;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.result.AppConfig;
import app.result.AppContext;
import app.result.BaseActivity;

import app.actions.CatalogSource;
import app.actions.AppUtils;
import app.actions.CachedList;
import app.actions.FieldSettings;
import app.actions.CoinDetailRenderer;

import app.stream.AttributeStore;

import app.model.Attribute;
import app.model.Coin;

import app.colnect.ColnectCache;
import catalog.StampAdapter;
import catalog.StampsProvider;

import app.vellevel.SetTableAdapter;
import app.vellevel.WantedListTable;

import app.storage.DataStore;

import app.search.SearchCriteria;

import app.tables.BaseTable;
import tableadapters.BaseTableAdapter;

public class StampsApp extends AppConfig {
	
	@Override
	public void applyDefaults(Context context) {
		// Runs only while no configuration is loaded; otherwise the existing lists are left
		// untouched.
		if (DataStore.instance.settingDao().getLoadedConfig() == null) {
			// Each list is parsed from its own built-in resource string and replaces the current
			// cached list, with a different number passed as the second argument for each list.
			CachedList.borderList = CachedList.parseRows(context.getString(R.string.conf_def_borders), 1, null);
			CachedList.colourList = CachedList.parseRows(context.getString(R.string.conf_def_colors), 5, null);
			CachedList.watermarkList = CachedList.parseRows(context.getString(R.string.conf_def_watermarks), 2, null);
			CachedList.printTypeList = CachedList.parseRows(context.getString(R.string.conf_def_printtypes), 3, null);
			CachedList.typologyList = CachedList.parseRows(context.getString(R.string.conf_def_tipologies), 4, null);
			CachedList.defaultColours = new int[0];
			// No entry of the built-in lists is a default.
			CachedList.readDefaults();
			// All five lists are saved in this order: borders, colours, watermarks, print types,
			// typologies.
			ArrayList<Attribute> all = new ArrayList<Attribute>();
			all.addAll(CachedList.borderList);
			all.addAll(CachedList.colourList);
			all.addAll(CachedList.watermarkList);
			all.addAll(CachedList.printTypeList);
			all.addAll(CachedList.typologyList);
			for (Attribute attribute: all) {
				AttributeStore.save(attribute);
			}
		}
	}
	
	@Override
	public String[] getCoinTableColumns(Context context) {
		// The result has the resource names followed by FieldSettings.extraColumnCount empty
		// strings; with 20 names and 3 extra columns, entries 0 to 19 are names and 20 to 22 are
		// "".
		String[] list = context.getResources().getStringArray(R.array.column_list_coin_table);
		String[] columns = new String[list.length + FieldSettings.extraColumnCount];
		// Every slot is filled with "" first so that the extra slots beyond the copied names are
		// never null.
		Arrays.fill(columns, "");
		System.arraycopy(list, 0, columns, 0, list.length);
		return columns;
	}
	
	@Override
	public void onCreate() {
		// The base class setup runs before any of the shared static state is filled.
		super.onCreate();
		
		// SETTING CONFIG
		AppContext.config = this;
		
		// The fields below are static, so setting them here makes them visible to every screen of
		// the process.
		AppContext.configured = true;
		AppContext.appCode = "PS";
		AppContext.defaultColumns = 3;
		AppContext.defaultRows = 3;
		AppContext.defaultStep = 1;
		
		AppContext.optionsEnabled = true;
		AppContext.identifiersArchive = "identificatoriPN.zip";
		AppContext.collectionType = "stamps";
		AppContext.isStampCollection = true;
		
		//ATTIVAZIONE RULER
		AppContext.rulerEnabled = true;
		Ruler.showLabels = true;
		
		// PARAMETER (FILLED ONE BY ONE)
		AppContext.velleVelWidths = new int[]{60, 80, 90, 80, 80, 80, 100, 80, 80, 100, 100, 100, 80, 120, 80, 80, 80, 80, 0};
		AppContext.bookTableWidths = new int[]{150, 90, 100, 100, 80, 50, 70, 60, 80, 100, 80, 80, 0};
		AppContext.coinTableWidths = new int[]{120, 120, 80, 80, 70, 60, 100, 90, 90, 120, 120, 70, 70, 120, 70, 70, 120, 120, 100, 90, 60, 120, 120, 80, 90, 80, 120, 90, 90, 90, 90, 90, 90, 90, 90, 0};
		AppContext.setTableWidths = new int[]{150, 90, 100, 100, 80, 50, 70, 60, 80, 60, 100, 80, 80, 80, 0};
		AppContext.summaryTableWidths = new int[]{150, 80, 80, 0};
		// coinColumnFlags and coinColumnExportFlags have 35 entries, one fewer than
		// coinTableWidths, whose last entry is the trailing 0.
		AppContext.coinColumnFlags = new int[]{1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		AppContext.coinColumnExportFlags = new int[]{1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		AppContext.wantedColumnFlags = new int[]{0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		AppContext.wantedColumnExportFlags = new int[]{0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		// copyColumnFlags has 22 entries and wantedCopyFlags 18, all set to 1.
		AppContext.copyColumnFlags = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 0, 1, 0, 1, 1, 0, 1};
		AppContext.wantedCopyFlags = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
		
		// setColumnFlags has 14 entries, one fewer than setTableWidths.
		AppContext.setColumnFlags = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1};
		AppContext.defaultLimit = 5;
		AppContext.firstYear = 1840;
		
		// AUTH KEYS
		AppContext.appKey = "YOUR_APP_KEY";
		AppContext.appSecret = "YOUR_APP_SECRET";
		AppContext.apiClientId = "YOUR_API_CLIENT_ID";
		AppContext.apiClientSecret = "YOUR_API_CLIENT_SECRET";
		AppContext.oauthClientId = "YOUR_OAUTH_CLIENT_ID";
		AppContext.oauthClientSecret = "YOUR_OAUTH_CLIENT_SECRET";
		AppContext.accountClientId = "YOUR_ACCOUNT_CLIENT_ID";
		
		AppContext.catalogCache = new ColnectCache();
		
		// ALTRE MASCHERE
		AppContext.insertMask = MascheraInserimento.class;
		AppContext.filterDialogMask = MascheraDialogFiltro.class;
		AppContext.wantedDetailMask = MascheraWantedListDett.class;
		AppContext.bulkUpdateMask = MascheraUpdateMassivi.class;
		AppContext.catalogMask = MascheraCatalogo.class;
		// The provider is created only once; a later onCreate in the same process keeps the
		// existing instance.
		if (CoinDetailRenderer.instance == null) {
			CoinDetailRenderer.instance = new StampsProvider();
		}
		// AppContext.provider and CoinDetailRenderer.instance refer to the same object.
		AppContext.provider = CoinDetailRenderer.instance;
		
		// SETTING ICONS
		int resId = R.drawable.unknown_coin;
		// One drawable resource serves as both the drawable and the decoded bitmap for items
		// without an image.
		AppUtils.unknownImage = AppUtils.getDrawable(resId);
		AppUtils.unknownBitmap = BitmapFactory.decodeResource(getResources(), resId);
		
		// SETTING CARDS
		int h = AppUtils.getScreenSize(this).y;
		AppUtils.cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h / 5);
		AppUtils.largeCardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (h * 1.5) / 5);
		
		// SETTING THEME
		AppUtils.defaultHeaderColor = Color.parseColor("#81D4FA");
		AppUtils.defaultHeaderTextColor = Color.parseColor("#212121");
		AppUtils.defaultSelectedColor = Color.parseColor("#29B6F6");
		AppUtils.defaultSelectedTextColor = Color.parseColor("#FFFFFF");
		AppUtils.defaultRowColor = Color.parseColor("#E1F5FE");
		AppUtils.defaultRowTextColor = Color.parseColor("#212121");
		AppUtils.defaultAltRowColor = Color.parseColor("#B3E5FC");
		AppUtils.defaultAltRowTextColor = Color.parseColor("#212121");
		AppUtils.defaultAccentColor = Color.parseColor("#0AABF5");
		AppUtils.defaultAccentTextColor = Color.parseColor("#FFFFFF");
		AppUtils.defaultFooterColor = Color.parseColor("#81D4FA");
		AppUtils.defaultFooterTextColor = Color.parseColor("#212121");
		
		// The current colours start equal to the defaults.
		AppUtils.headerColor = AppUtils.defaultHeaderColor;
		AppUtils.headerTextColor = AppUtils.defaultHeaderTextColor;
		AppUtils.selectedColor = AppUtils.defaultSelectedColor;
		AppUtils.selectedTextColor = AppUtils.defaultSelectedTextColor;
		AppUtils.rowColor = AppUtils.defaultRowColor;
		AppUtils.rowTextColor = AppUtils.defaultRowTextColor;
		AppUtils.altRowColor = AppUtils.defaultAltRowColor;
		AppUtils.altRowTextColor = AppUtils.defaultAltRowTextColor;
		AppUtils.accentColor = AppUtils.defaultAccentColor;
		AppUtils.accentTextColor = AppUtils.defaultAccentTextColor;
		AppUtils.footerColor = AppUtils.defaultFooterColor;
		AppUtils.footerTextColor = AppUtils.defaultFooterTextColor;
	}
	
	@Override
	public String[] getNotIdentifiedList(Context context) {
		// The list starts from the resource array and drops the labels of fields whose codes are
		// hidden in the field settings.
		String[] rawList = context.getResources().getStringArray(R.array.not_identified_list);
		Set<String> missing = FieldSettings.getHiddenFields();
		ArrayList<String> ret = new ArrayList<String>();
		// The resource array has a fixed size, so it is copied into an ArrayList so that entries
		// can be removed.
		Collections.addAll(ret, rawList);
		
		if (missing.contains("DIMN")) {
			removeEntry(ret, it.dv.pocket.engine.R.string.weight);
			removeEntry(ret, it.dv.pocket.engine.R.string.diameter);
		}
		
		// Both SHAP and BORD lead to a removeEntry call for the border label, so that label can be
		// asked to be removed twice.
		if (missing.contains("SHAP")) {
			removeEntry(ret, it.dv.pocket.engine.R.string.shape);
			removeEntry(ret, it.dv.pocket.engine.R.string.border);
		}
		
		if (missing.contains("MATE")) {
			removeEntry(ret, it.dv.pocket.engine.R.string.material);
		}
		
		if (missing.contains("GRAD")) {
			removeEntry(ret, it.dv.pocket.engine.R.string.grading);
		}
		
		if (missing.contains("POSN")) {
			removeEntry(ret, it.dv.pocket.engine.R.string.position);
		}
		
		if (missing.contains("WATR")) {
			removeEntry(ret, it.dv.pocket.engine.R.string.watermark);
		}
		
		if (missing.contains("BORD")) {
			removeEntry(ret, it.dv.pocket.engine.R.string.border);
		}
		
		// Returns the remaining labels in their resource order.
		return ret.toArray(new String[ret.size()]);
	}
	
	@Override
	public String[] getEmptyList(Context context) {
		// A new empty array is returned on each call.
		return new String[0];
	}
	
	@Override
	public BaseTableAdapter createPage(Activity activity, int templateId, SearchCriteria criteria, int margin, List<Coin> filters) {
		// Pages are built as set table adapters with the given template, criteria, margin and
		// filters.
		return new SetTableAdapter(activity, templateId, criteria, margin, filters);
	}
	
	@Override
	public String[] getCopyFromColumns(Context context) {
		return context.getResources().getStringArray(R.array.column_copy_from);
	}
	
	@Override
	public String[] getCopyFromWantedColumns(Context context) {
		return context.getResources().getStringArray(R.array.column_copy_from_wanted);
	}
	
	@Override
	public String[] getBookTableColumns(Context context) {
		return context.getResources().getStringArray(R.array.column_list_book_table);
	}
	
	@Override
	public String[] getSetTableColumns(Context context) {
		return context.getResources().getStringArray(R.array.column_list_set_table);
	}
	
	@Override
	public String[] getWantedListColumns(Context context) {
		return context.getResources().getStringArray(R.array.column_wanted_list);
	}
	
	/**
	 * The folder, camera and web icons each return the same drawable for their normal and
	 * alternate forms.
	 */
	@Override
	public int getFolderIcon() {
		return R.drawable.ics_tool_folder_img;
	}
	
	@Override
	public int getFolderIconAlt() {
		return R.drawable.ics_tool_folder_img;
	}
	
	@Override
	public int getCameraIcon() {
		return R.drawable.ics_tool_photocamera;
	}
	
	@Override
	public int getCameraIconAlt() {
		return R.drawable.ics_tool_photocamera;
	}
	
	@Override
	public int getWebIcon() {
		return R.drawable.ics_tool_web;
	}
	
	@Override
	public int getWebIconAlt() {
		return R.drawable.ics_tool_web;
	}
	
	@Override
	public String[] getGradingColumns(Context context) {
		return context.getResources().getStringArray(R.array.grading_coin_list);
	}
	
	@Override
	public CatalogSource createCoinTask(BaseActivity activity, int templateId, boolean readOnly, List<String> paths) {
		// Catalog tasks are built as stamp adapters over the given paths, in read-only mode when
		// readOnly is true.
		return new StampAdapter(activity, templateId, readOnly, paths);
	}
	
	@Override
	public String[] getCompareQuestions(Context context) {
		return context.getResources().getStringArray(R.array.question_list_compare_game);
	}
	
	@Override
	public String[] getSiteList(Context context) {
		return context.getResources().getStringArray(R.array.site_list);
	}
	
	@Override
	public BaseTable createWantedView(MascheraWantedList mascheraWantedList, int templateId) {
		// The wanted list screen is shown through a WantedListTable built for the given template.
		return new WantedListTable(mascheraWantedList, templateId);
	}
}
