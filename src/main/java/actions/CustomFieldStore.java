/*
 * Builds the custom field list from two pipe-separated settings read at each call, pairing the nth
 * name with the nth type.
 */
package actions;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.actions.FieldSettings;
import app.actions.CollectionSettings;
import model.CustomField;

/** The field settings as the settings screen lists them: the user fields carry their type (CUSTOM_FIELD_TYPES). */
public class CustomFieldStore extends FieldSettings {

    public static List<CustomField> customFields() {
        String names = CollectionSettings.get("CUSTOM_FIELDS");
        String types = CollectionSettings.get("CUSTOM_FIELD_TYPES");
        String[] typeList = TextUtils.isEmpty(types) ? new String[0] : types.split("\\|");
        List<CustomField> fields = new ArrayList<>();
        // With no names the list is empty, whatever the types hold.
        if (!TextUtils.isEmpty(names)) {
            String[] nameList = names.split("\\|");
            for (int i = 0; i < nameList.length; i++) {
                CustomField field = new CustomField();
                field.name = nameList[i];
                // A name without a matching type gets type 0: names "A|B" with types "3" give A
                // type 3 and B type 0.
                field.type = i < typeList.length ? Integer.parseInt(typeList[i]) : 0;
                fields.add(field);
            }
        }
        return fields;
    }
}
