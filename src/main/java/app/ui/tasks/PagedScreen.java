package app.ui.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.actions.AppUtils;
import app.actions.CoinGalleryAdapter;
import app.dispatch.ResultDispatcher;
import app.model.Coin;
import app.model.Nation;
import app.model.Period;
import app.result.AppContext;
import app.result.BaseActivity;
import results.ScreenHandle;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyYearEditText;

/** A screen that shows its items page by page, with a gallery to pick the page. */
public class PagedScreen extends BaseActivity {
    public AdapterView gallery;
    public int pageCount;
    /** The item grid and its selected position (-1 for none). */
    public AdapterView grid;
    public int coinPosition = -1;
    /** The picker dialog open on the screen. */
    public Dialog dialog;

    /** The nation shown (its items fill the grid) and the item in the form. */
    public Nation album;
    /** The place of album in AppContext.data.nations (-1 for none). */
    public int selectedIndex = -1;
    public Coin coin;
    /** The request the screen last started another screen for; ResultDispatcher reads its result by it. */
    public int mode;
    /** busy: a background task works on the items; pendingReload: a started screen may have changed them. */
    public boolean busy, pendingReload;
    /** When set, the first-insert tip is shown at anchorView once the screen is up (ScreenActionRunnable). */
    public boolean showTutorial;
    public View anchorView;
    /** The part of the screen kept disabled while a started screen works for it. */
    public View pager;
    public ImageView setButton, groupButton;
    public TextView positionField, codeField;
    /** The name of album with its number of items. */
    public TextView countryInfoLabel;
    /** A picture taken or chosen for the item in the form, stored with it on save. */
    public byte[] imageBytes;
    /** Else the item whose picture the saved item gets a copy of (null for none). */
    public Long imageSourceId;
    /** The form of the item. */
    public TextView nameField, faceValueField, weightField, edgeField, descriptionField, quantityField;
    public EditText notesEdit, purchasePriceEdit, mintageEdit;
    public AutoCompleteTextView mintEdit;
    public MyYearEditText yearEdit;
    public MyDateEditText dateEdit;
    public MyEditText[] customEdits;
    public MySpinner currencySpinner;
    public Spinner regionSpinner, conditionSpinner, metalSpinner, shapeSpinner;
    public MyCheckButton ownedToggle, exchangeToggle, wantedToggle;
    public int status;
    /** The kept place the item in the form was placed from (-1 for none). */
    public long positionId = -1;
    /** Items changed on the screen that ArgumentDispatchRunnable kind 5 stores together. */
    public List<Coin> list = new ArrayList<>();
    /** The page shown, counted from 1. */
    public int currentPage;
    public CoinGalleryAdapter<Coin> adapter;
    /** 1 shows the items with listItems, any other value with gridItems. */
    public int viewType;
    public LinearLayout.LayoutParams gridItems, listItems;
    /** Results of the screens started from here go to ResultDispatcher (kind 5). */
    public final ScreenHandle<Intent> resultCallback = registerForResult(null, new ResultDispatcher(this));

    /** Shows the nation with this code, if the collection has it. */
    public void selectNation(String code) {
        for (Nation n : AppContext.data.nations) {
            if (n.code.equals(code)) {
                showNation(n);
                return;
            }
        }
    }

    public void showNation(Nation n) {
        album = n;
        selectedIndex = AppContext.data.nations.indexOf(n);
        refreshList(-1, true);
    }

    /** Fills the grid with the items of the nation again and selects the one at position (-1 none). */
    public void refreshList(int position, boolean reload) {
        grid.setAdapter(adapter = new CoinGalleryAdapter<>(this, album.coins, viewType != 1 ? gridItems : listItems, false));
        coinPosition = position;
        adapter.selectedPosition = position;
        if (position >= 0) {
            grid.setSelection(position);
        }
    }

    /** Remembers the year and mint of the item just saved for the next one. */
    public void saveFormState() {
        AppUtils.lastYear = coin.year;
        AppUtils.lastMintmark = coin.mint;
    }

    /** Puts a copy of an item (CloneAction kind 9) in the form as a new item of the screen. */
    public void addCoin(Coin c) {
        showCoin(c);
    }

    /** Shows the item in the form; screens with a form override it. */
    public void showCoin(Coin c) {
        coin = c;
    }

    /** Shows the item of the nation with the id of c. */
    public void selectCoin(Coin c) {
        for (int i = 0; i < album.coins.size(); i++) {
            if (album.coins.get(i).id == c.id) {
                highlightCoin(c.id);
                showCoin(album.coins.get(i));
                return;
            }
        }
    }

    /** Marks the item with this id as the selected one of the grid. */
    public void highlightCoin(long id) {
        for (int i = 0; i < album.coins.size(); i++) {
            if (album.coins.get(i).id == id) {
                coinPosition = adapter.selectedPosition = i;
                grid.setSelection(i);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** The screen whose page-picker list is shown. */
    public static class DialogHolder {
        public final PagedScreen screen;

        public DialogHolder(PagedScreen screen) {
            this.screen = screen;
        }
    }

    /** The screen whose position-picker list is shown. */
    public static class PositionHolder {
        public final PagedScreen screen;

        public PositionHolder(PagedScreen screen) {
            this.screen = screen;
        }
    }

    /** The currencies of the periods, each once, in their order; an empty period gives "". */
    public static List<String> toItems(ArrayList<Period> periods) {
        List<String> items = new ArrayList<>();
        for (Period period : periods) {
            if (!items.contains(period.currency)) {
                items.add(period.currency);
            }
        }
        return items;
    }

    /** Makes the item at position the selected one of the grid. */
    public void selectPosition(int position, boolean animate) {
        coinPosition = position;
        if (grid != null) {
            grid.setSelection(position);
        }
    }

    /** Selects the given page in the gallery. */
    public void showPage(int page, boolean animate) {
        if (gallery != null && page >= 0) {
            gallery.setSelection(page);
            currentPage = page + 1;
        }
    }
}
