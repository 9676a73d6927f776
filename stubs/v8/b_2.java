package v8;

/**
 * Stands in for the obfuscated XML worker library's HTML pipeline context: l accepts unknown
 * tags, m gives the tags' processors.
 */
public class b_2 {
    public c_2 o;
    public boolean l;
    public boolean u;
    public l8.e_2 m;

    public b_2(l8.c_2 cssAppliers) {
    }
}
