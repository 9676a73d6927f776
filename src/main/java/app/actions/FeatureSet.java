package app.actions;

/** FieldSettings under the name the statistics screen uses. */
public final class FeatureSet extends FieldSettings {

    private FeatureSet() {
    }
}
