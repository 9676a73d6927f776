package model;

import java.io.Serializable;

/** A document (a PDF catalogue, ...) kept for a country. */
public class CountryFile implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String country, fileName;
    public byte[] data;
}
