package functions;

public interface Callback1<P, R> {
    R invoke(P param);
}
