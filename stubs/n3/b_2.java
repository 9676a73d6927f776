package n3;

/** Stands in for the obfuscated XML worker library's holder of the style sheet reader's state. */
public class b_2 {
    public Object a;
}
