package s8;

/** Stands in for the obfuscated XML worker library's style resolving pipeline. */
public class b_2 {
    public final g8.k_2 resolver;
    public final v8.a_2 next;

    public b_2(g8.k_2 resolver, v8.a_2 next) {
        this.resolver = resolver;
        this.next = next;
    }
}
