package model;

import java.io.Serializable;

/** A PDF catalogue linked to a country code, with the page range to show. */
public class PdfEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public int firstPage, lastPage;
    public String title, path, code;
    public boolean selected;
}
