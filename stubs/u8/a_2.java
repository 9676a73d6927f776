package u8;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

/** Stands in for the obfuscated XML worker library's pipeline end: the document written to. */
public class a_2 {
    public final Document document;

    public a_2(Document document, PdfWriter writer) {
        this.document = document;
    }
}
