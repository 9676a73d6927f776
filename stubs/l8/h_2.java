package l8;

/**
 * Stands in for the obfuscated XML worker library's processor kinds: a drops the tag (its text
 * stays), e makes a paragraph, b/c/d pass the tag on as it is.
 */
public class h_2 {
    public static final String a = "dummy";
    public static final String b = "header";
    public static final String c = "span";
    public static final String d = "pre";
    public static final String e = "paragraph";
}
