package n2;

/**
 * Stands in for the style sheet reader of the obfuscated XML worker library: the characters handed
 * to its state b.a go into the style sheet a.
 */
public class t_2 {
    public final g8.b_2 a = new g8.b_2();
    public final n3.b_2 b = new n3.b_2();

    public t_2(int kind) {
        b.a = new i8.b_2(a);
    }
}
