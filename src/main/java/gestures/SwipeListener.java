package gestures;

public interface SwipeListener {

    void showPrevious();

    void showNext();
}
