package i3;

import java.io.IOException;
import java.io.InputStream;

import app.actions.AppUtils;
import document.DocumentNode;
import document.TreeDocument;

/** Stands in for the library helper that reads the whole content of a document. */
public final class DocumentBytes {

    public static byte[] read(DocumentNode file) throws IOException {
        TreeDocument document = (TreeDocument) file;
        try (InputStream in = document.context.getContentResolver().openInputStream(document.uri)) {
            if (in == null) throw new IOException("cannot open " + document.uri);
            return AppUtils.readBytes(in);
        }
    }
}
