/*
 * An activity that builds its form in code, filling it from the extras it was started with and
 * returning the edited values on OK. Each field and button is added to one vertical layout, in the
 * order the code creates them. The launcher registered first serves both the date dialog and the
 * five choice dialogs. Before launching, the code stores a request code in mode so that the result
 * can be matched to the screen that produced it. The PDF button takes its file and page range from
 * the entries in CollectionSettings.pdfs.
 */
package it.dv.pocket.stamps.engine.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.actions.CollectionSettings;
import app.dispatch.ResultDispatcher;
import app.model.Nation;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogData;
import model.PdfEntry;
import results.ScreenHandle;
import tasks.PdfScreen;

/**
 * A catalogue entry: its year and catalogue number (km), and its border, watermark, print type,
 * typology and colours, each chosen in MascheraDialogTipologica ("tipo" 1 to 5, request 104;
 * ResultDispatcher kind 14). It opens with the "old_" values of the insert form (request 103) and
 * OK gives them back as ActivityResultHandler type 15 reads them. The PDF button opens the
 * catalogue PDF stored in the settings for the item's nation ("nazione") on its pages.
 */
public class MascheraCatalogo extends BaseActivity {
    /** The request of the screen started for a result. */
    public int mode;
    public EditText yearField, kmField;
    public int bordo, filigrana, tipoStampa, tipologia;
    public final List<String> selectedColors = new ArrayList<>();
    public ScreenHandle<Intent> launcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any button exists, because every button's click handler launches
        // screens through it.
        launcher = registerForResult(null, new ResultDispatcher(this));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        yearField = new EditText(this);
        yearField.setHint(R.string.year);
        yearField.setInputType(InputType.TYPE_CLASS_NUMBER);
        yearField.setOnClickListener(v -> {
            // 110 marks the result as coming from the date dialog, not from a choice dialog (104).
            mode = 110;
            MascheraDialogData.open(this, launcher, true);
        });
        layout.addView(yearField);
        kmField = new EditText(this);
        kmField.setHint(R.string.km);
        layout.addView(kmField);
        // Without extras an empty Bundle is used, so the text fields start empty and the four ints
        // start at 0.
        Bundle old = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        yearField.setText(old.getString("old_anno"));
        kmField.setText(old.getString("old_km"));
        tipologia = old.getInt("old_tipologia");
        bordo = old.getInt("old_bordo");
        filigrana = old.getInt("old_filigrana");
        tipoStampa = old.getInt("old_tipoStampa");
        // The list is copied rather than kept, and skipped when the extra is missing.
        if (old.getStringArrayList("old_colori") != null) selectedColors.addAll(old.getStringArrayList("old_colori"));
        int[] titles = {R.string.border, R.string.watermark, R.string.print_type, R.string.type, R.string.material_selection_title};
        for (int i = 0; i < titles.length; i++) {
            // The index is shifted by one so that the five titles map to tipo 1 to 5 in order,
            // e.g. the border button sends 1 and the colours button sends 5.
            final int type = i + 1;
            Button choose = new Button(this);
            choose.setText(titles[i]);
            choose.setOnClickListener(v -> {
                mode = 104;
                launcher.launch(new Intent(this, MascheraDialogTipologica.class).putExtra("tipo", type), null);
            });
            layout.addView(choose);
        }
        Nation nation = (Nation) old.getSerializable("nazione");
        for (PdfEntry entry : CollectionSettings.pdfs) {
            // With no nation there is no PDF button; otherwise only the first entry whose code
            // matches gets one, because of the break below.
            if (nation == null || !nation.code.equals(entry.code)) continue;
            Button pdf = new Button(this);
            pdf.setText(R.string.config_pdf);
            pdf.setOnClickListener(v -> startActivity(new Intent(this, PdfScreen.class).setData(Uri.parse(entry.path))
                    .putExtra("firstPage", entry.firstPage).putExtra("lastPage", entry.lastPage)));
            layout.addView(pdf);
            break;
        }
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> {
            // Text is trimmed and the colours are copied into a fresh list; bookmarkForCoin goes
            // back exactly as it came in, null if it was absent.
            Intent data = new Intent().putExtra("km", kmField.getText().toString().trim())
                    .putExtra("anno", yearField.getText().toString().trim()).putExtra("tipologia", tipologia)
                    .putExtra("bordo", bordo).putExtra("filigrana", filigrana).putExtra("tipoStampa", tipoStampa)
                    .putStringArrayListExtra("colori", new ArrayList<>(selectedColors))
                    .putExtra("bookmarkForCoin", old.getString("bookmarkForCoin"));
            setResult(RESULT_OK, data);
            finish();
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
