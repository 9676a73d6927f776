package model;

/** A stored flag. */
public class FlagItem extends Record {
    private static final long serialVersionUID = 1L;
}
