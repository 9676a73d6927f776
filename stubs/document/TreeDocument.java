/*
 * Reads a picked tree's documents from their provider on each call; a failing child query throws
 * from listFiles, where androidx TreeDocumentFile logs it and returns what it found.
 */
package document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

/** Stands in for androidx TreeDocumentFile: a document of a tree the user picked (ACTION_OPEN_DOCUMENT_TREE). */
public class TreeDocument extends DocumentNode {
    public final Context context;
    public final Uri uri;

    public TreeDocument(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** The root folder of a picked tree. */
    public static TreeDocument fromTree(Context context, Uri treeUri) {
        return new TreeDocument(context, DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri)));
    }

    @Override
    public String getName() {
        return DocumentQueries.queryString(context, uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME, null);
    }

    @Override
    public DocumentNode[] listFiles() {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        List<DocumentNode> files = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(children,
                new String[] { DocumentsContract.Document.COLUMN_DOCUMENT_ID }, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                files.add(new TreeDocument(context, DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0))));
            }
        }
        return files.toArray(new DocumentNode[0]);
    }
}
