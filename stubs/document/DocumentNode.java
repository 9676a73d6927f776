package document;

/** Stands in for androidx DocumentFile (renamed here): a file or folder of a document tree. */
public abstract class DocumentNode {

    public abstract String getName();

    public abstract DocumentNode[] listFiles();

    /** The child with this display name, or null. */
    public DocumentNode findFile(String name) {
        for (DocumentNode child : listFiles()) {
            if (name.equals(child.getName())) return child;
        }
        return null;
    }
}
