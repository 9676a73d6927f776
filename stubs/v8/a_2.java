package v8;

/** Stands in for the obfuscated XML worker library's HTML pipeline. */
public class a_2 {
    public final b_2 context;
    public final u8.a_2 next;

    public a_2(b_2 context, u8.a_2 next) {
        this.context = context;
        this.next = next;
    }
}
