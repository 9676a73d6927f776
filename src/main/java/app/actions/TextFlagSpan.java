package app.actions;

/**
 * Marks one label line built by CoinDetailRenderer.buildSpannedText. flag is true for fields 9
 * and 10 outside plain mode.
 */
public class TextFlagSpan {
    public final boolean flag;

    public TextFlagSpan(boolean flag) {
        this.flag = flag;
    }
}
