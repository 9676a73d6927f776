package app.actions;

/** GraphConfig under another name. */
public class Settings extends GraphConfig {
}
