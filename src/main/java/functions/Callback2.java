package functions;

public interface Callback2<P1, P2, R> {
    R invoke(P1 param1, P2 param2);
}
