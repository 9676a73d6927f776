/*
 * Lists the cards whose nation field equals the code of the nation found for the "nazione" extra,
 * and shows the stored tabs of a tapped card in a spinner and an image view. A tap points the
 * shared item at that card, collects its tabs through TabSelector and runs a UiTaskRunnable on the
 * main thread. A long press changes the nation's defaultCardId in memory and hands the nation to
 * an ActionTask on the background executor. The add and remove buttons act only once a card has
 * been tapped. When the intent carries a uri, its bytes become one unsaved Tab appended to tabs.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.InputStream;

import java.util.ArrayList;
import java.util.List;

import app.actions.AppUtils;
import app.actions.CountryLookup;
import app.dispatch.DispatchRunnable;
import app.dispatch.ResultDispatcher;
import app.dispatch.UiTaskRunnable;
import app.model.CardItem;
import app.model.Nation;
import app.model.Tab;
import app.result.ActionTask;
import app.result.AppContext;
import app.result.BaseActivity;
import app.storage.DataStore;
import app.stream.StreamHelper;
import it.dv.pocket.engine.R;
import results.ScreenHandle;

/**
 * The cards (sets) of the nation given under "nazione" (its code). A long press makes a card the
 * nation's default one, marked with "*"; a tap shows the files (tabs) kept with the card. A file
 * given as the intent's data (open) is shown alone.
 */
public class MascheraSchede extends BaseActivity {
    /**
     * Null when the lookup finds no nation; the card list then stays empty, because the filter
     * below checks for null first.
     */
    public Nation nation;
    public List<CardItem> cards = new ArrayList<>();
    public CardItem selectedCard;
    public ListView cardList;
    /** The card whose tabs are shown (id) and the tab to show first (tabId, null for the first). */
    public final Item item = new Item();
    public List<Tab> tabs = new ArrayList<>();
    public final TabSelector tabSelector = new TabSelector();
    public Spinner tabSpinner;
    /** The message shown instead of the tab's picture (tabPicture) when there is none to show. */
    public WebView webView;
    public ImageView tabPicture;
    public ScreenHandle<Intent> launcher;

    public static class Item {
        public long id;
        public Long tabId;
    }

    /** The stored tabs of the card shown, read again at each pass. */
    public class TabSelector {
        /**
         * Builds a new list on every iterator() call and reads item.id at that moment, so item.id
         * must be set before the tabs are collected.
         */
        public final Iterable<Tab> items = () -> {
            List<Tab> found = new ArrayList<>();
            for (Tab tab : DataStore.instance.tabDao().getAll())
                if (tab.collectionId == item.id) found.add(tab);
            return found.iterator();
        };
    }

    /** Shows the file at uri. */
    public static void open(Activity host, Object nation, Uri uri) {
        // The uri travels as the intent's data, which onCreate reads back to build the single tab.
        host.startActivity(new Intent(host, MascheraSchede.class).setData(uri));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nation = CountryLookup.find(getIntent().getStringExtra("nazione"), AppContext.data.nations);
        for (CardItem card : AppContext.data.cards)
            if (nation != null && nation.code.equals(card.nation)) cards.add(card);
        cardList = new ListView(this);
        cardList.setOnItemClickListener((parent, view, position, id) -> {
            selectedCard = cards.get(position);
            // Set before the collect on the next lines, which filters on item.id. Clearing tabId
            // makes the first tab the one shown.
            item.id = selectedCard.id;
            item.tabId = null;
            tabs = StreamHelper.collect(tabSelector.items);
            new UiTaskRunnable(this).run();
        });
        cardList.setOnItemLongClickListener((parent, view, position, id) -> {
            // Only the in-memory nation is changed here; the nation object itself is what the
            // background task receives.
            nation.defaultCardId = cards.get(position).id;
            AppContext.executors.executor.execute(new ActionTask(this, nation));
            return true;
        });
        launcher = registerForResult(null, new ResultDispatcher(this));
        Button addFile = new Button(this);
        addFile.setText(R.string.add);
        addFile.setOnClickListener(v -> {
            // With no card tapped yet, the document picker is not opened.
            if (selectedCard != null)
                launcher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*"), null);
        });
        Button remove = new Button(this);
        remove.setText(R.string.remove);
        remove.setOnClickListener(v -> {
            if (selectedCard != null)
                AppContext.executors.executor.execute(new DispatchRunnable(this));
        });
        tabSpinner = new Spinner(this);
        tabSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index into tabs, so the spinner must list its entries
                // in the same order as tabs.
                showTab(tabs.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        webView = new WebView(this);
        tabPicture = new ImageView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT; height 0 with weight 1 makes the card list and the picture share the
        // remaining height equally.
        layout.addView(cardList, new LinearLayout.LayoutParams(-1, 0, 1));
        for (View view : new View[]{addFile, remove, tabSpinner, webView})
            layout.addView(view);
        layout.addView(tabPicture, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // try-with-resources closes the stream. On any failure the error is logged and no tab
            // is added, but the UiTaskRunnable below still runs.
            try (InputStream stream = getContentResolver().openInputStream(uri)) {
                Tab tab = new Tab();
                tab.fileName = uri.getLastPathSegment();
                tab.imageData = AppUtils.readBytes(stream);
                tabs.add(tab);
            } catch (Exception e) {
                AppUtils.logError("Error in MascheraSchede.open", e);
            }
            new UiTaskRunnable(this).run();
        }
        showCards();
    }

    /** Lists the cards again, the default one first marked with "*". */
    public void showCards() {
        List<String> labels = new ArrayList<>();
        for (CardItem card : cards) {
            // defaultCardId is a boxed Long, so the null check must come first; without it,
            // unboxing for == would throw. Example: defaultCardId 7 and a card with id 7 named
            // "Euro" gives the label "* Euro".
            boolean isDefault = nation.defaultCardId != null && nation.defaultCardId == card.id;
            labels.add((isDefault ? "* " : "") + card.name);
        }
        cardList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    /** Shows the tab's picture. */
    public void showTab(Tab tab) {
        byte[] data = tab.imageData;
        // Null image data clears the picture. BitmapFactory also returns null for bytes it cannot
        // decode, which likewise clears it.
        tabPicture.setImageBitmap(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
        tabPicture.setVisibility(View.VISIBLE);
        // The message view is hidden whenever a tab's picture is shown.
        webView.setVisibility(View.GONE);
    }
}
