package contracts;

/** The contract given to BaseActivity.H: start a screen and get back its result code and data. */
public final class ForResultContract {
}
