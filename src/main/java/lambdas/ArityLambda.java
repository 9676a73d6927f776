package lambdas;

/**
 * Base of callback classes; arity is the number of parameters their invoke takes.
 */
public abstract class ArityLambda {
    public final int arity;

    protected ArityLambda(int arity) {
        this.arity = arity;
    }
}
