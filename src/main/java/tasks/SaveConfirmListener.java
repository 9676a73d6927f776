/*
 * Calls the screen's saveSettings with the books, maps, PDFs and field lists captured when the
 * warning was built. It then queues ConfigTask mode 2 on the background executor, and that task
 * posts the closing step to the main thread.
 */
package tasks;

import android.content.DialogInterface;

import java.util.List;

import app.model.PositionFormatter;
import app.result.AppContext;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import model.PdfEntry;

/** OK of the books-changed warning: the settings are saved as collected and the screen closes. */
public class SaveConfirmListener implements DialogInterface.OnClickListener {
    private final MascheraConfig screen;
    private final List<PositionFormatter> books;
    private final String booksText;
    private final String maps;
    private final List<PdfEntry> pdfs;
    private final String customFields;
    private final String hiddenFields;

    public SaveConfirmListener(MascheraConfig screen, int changeLevel, List<PositionFormatter> books, String booksText,
                               String maps, List<PdfEntry> pdfs, String customFields, String hiddenFields) {
        this.screen = screen;
        this.books = books;
        this.booksText = booksText;
        this.maps = maps;
        this.pdfs = pdfs;
        this.customFields = customFields;
        this.hiddenFields = hiddenFields;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.saveSettings(books, booksText, maps, pdfs, customFields, hiddenFields);
        // Queued only after saveSettings has returned, so the close step comes after the save
        // call.
        AppContext.executors.executor.execute(new ConfigTask(screen, 2));
    }
}
