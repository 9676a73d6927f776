package app.actions;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.model.Attribute;

/**
 * The item fields the user turned off (setting HIDDEN_FIELDS: codes such as DIMN, SHAP or GRAD,
 * and the names of hidden user fields, joined by '|') and the user-defined extra fields (setting
 * CUSTOM_FIELDS: names joined by '|').
 */
public class FieldSettings {

    /** The number of extra fields, updated by getExtraAttributes. */
    public static int extraColumnCount;

    protected FieldSettings() {
    }

    private static String[] split(String stored) {
        return TextUtils.isEmpty(stored) ? new String[0] : stored.split("\\|");
    }

    public static Set<String> getHiddenFields() {
        return new HashSet<>(Arrays.asList(split(CollectionSettings.get("HIDDEN_FIELDS"))));
    }

    public static Attribute[] getExtraAttributes() {
        String[] names = split(CollectionSettings.get("CUSTOM_FIELDS"));
        Attribute[] fields = new Attribute[names.length];
        // A user field unticked in the settings' fields table stays in CUSTOM_FIELDS, hidden.
        Set<String> hidden = getHiddenFields();
        for (int i = 0; i < names.length; i++) {
            fields[i] = new Attribute(names[i], "", 0, i);
            fields[i].visible = hidden.contains(names[i]) ? 0 : 1;
        }
        extraColumnCount = fields.length;
        return fields;
    }
}
