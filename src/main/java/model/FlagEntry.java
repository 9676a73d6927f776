package model;

/** A flag with its still image, its animation and its button image. */
public class FlagEntry extends FlagItem {
    private static final long serialVersionUID = 1L;

    public String name;
    public long createdAt;
    public byte[] image, animation, buttonImage;
}
