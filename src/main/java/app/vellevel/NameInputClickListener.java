/*
 * Handles the confirm button of a name dialog that either renames an existing attribute or adds a
 * new one, depending on which constructor built the listener. Both paths read the typed name and
 * reject it if it is empty or matches another attribute's name ignoring case. A valid name is
 * stored through AppContext.repository, the affected lists are re-sorted and the owning adapter's
 * dataObservable is notified. When the adapter or dialog is in mode 2, the attribute's value is
 * the code of the nation chosen in the spinner.
 */
package app.vellevel;

import android.content.DialogInterface;
import android.widget.EditText;

import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.stamps.engine.R;
import it.dv.pocket.stamps.engine.gui.MascheraDialogTipologica;

import java.util.Collections;

import app.result.AppContext;
import app.result.DialogUtils;

import app.actions.AppUtils;

import app.model.Attribute;
import app.model.Nation;

/**
 * The constructor used fixes kind, and kind decides how target is cast in onClick, so the two
 * always have to match.
 */
public final class NameInputClickListener implements DialogInterface.OnClickListener
{
    public final AttributeTableAdapter owner;

    public final EditText nameInput;

    /**
     * Holds the Attribute being renamed when kind is 0, or the dialog that collects new attributes
     * when kind is 1.
     */
    public final Object target;

    public final MySpinner spinner;

    /**
     * Set to 0 for renaming and 1 for adding; onClick sends every value other than 0 to the adding
     * branch.
     */
    public final int kind;

    /**
     * Builds the adding variant; spinner may be null here, which the nation lookup at add time
     * allows for.
     */
    public NameInputClickListener(MascheraDialogTipologica dialog, EditText nameInput, MySpinner spinner, AttributeTableAdapter owner)
    {
        this.kind = 1;
        this.target = dialog;
        this.nameInput = nameInput;
        this.spinner = spinner;
        this.owner = owner;
    }

    /**
     * Builds the renaming variant around the existing attribute that will receive the new name.
     */
    public NameInputClickListener(AttributeTableAdapter owner, EditText nameInput, Attribute attributo, MySpinner spinner)
    {
        this.kind = 0;
        this.owner = owner;
        this.nameInput = nameInput;
        this.target = attributo;
        this.spinner = spinner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Stays empty unless a nation is selected, or unless the new attribute's mode is 5.
        String nationCode = "";

        switch (this.kind)
        {
            case 0:
            {
                // Rename an existing attribute
                Attribute attributo = (Attribute) target;
                String name = AppUtils.getText(nameInput);
                int messageId;

                // An empty name skips the duplicate check and falls through to the set_insert_name
                // message.
                if (name.length() != 0)
                {
                    boolean exists = false;

                    for (Attribute other : owner.items)
                    {
                        // Matching hash codes skip the attribute being renamed, so it never
                        // clashes with itself; a case-insensitive match on any other item blocks
                        // the rename.
                        if (other.hashCode() != attributo.hashCode() && other.name.equalsIgnoreCase(name))
                        {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists)
                    {
                        attributo.name = name;

                        if (owner.mode == 2)
                        {
                            // Spinner position 0 counts as no nation chosen, so the value gets the
                            // empty code.
                            attributo.value = spinner.getSelectedItemPosition() != 0 ? ((Nation) spinner.getSelectedItem()).code : nationCode;
                        }

                        // The new name can move the attribute within the sorted list, so the list
                        // is sorted again before the save and the redraw.
                        Collections.sort(owner.items);
                        AppContext.repository.save(attributo);
                        owner.dataObservable.notifyChanged();
                        return;
                    }

                    messageId = R.string.set_name_exists;
                }
                else
                {
                    messageId = R.string.set_insert_name;
                }

                // Reached only on a failed check, because a successful rename returns early.
                AppUtils.showMessage(owner.activity, messageId);
                break;
            }

            default:
            {
                // Add a new attribute
                MascheraDialogTipologica mask = (MascheraDialogTipologica) target;
                String name = AppUtils.getText(nameInput);
                int messageId;

                if (name.length() != 0)
                {
                    boolean exists = false;

                    // Checks allItems rather than visibleItems, so a name hidden from the current
                    // view still counts as taken.
                    for (Attribute other : mask.allItems)
                    {
                        if (other.name.equalsIgnoreCase(name))
                        {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists)
                    {
                        // maxValue is raised before the attribute is built, so the new id is the
                        // previous one plus one.
                        mask.maxValue++;

                        int attributeType = mask.mode;

                        // Mode 2 takes the selected nation's code unless the spinner is null or at
                        // position 0; mode 5 uses "-1"; every other mode keeps the empty code.
                        if (attributeType != 2)
                        {
                            if (attributeType == 5)
                            {
                                nationCode = "-1";
                            }
                        }
                        else if (spinner != null && spinner.getSelectedItemPosition() != 0)
                        {
                            nationCode = ((Nation) spinner.getSelectedItem()).code;
                        }

                        // The attribute type is the dialog's mode, and the id is the maxValue just
                        // raised.
                        Attribute attributo = new Attribute(name, nationCode, mask.mode, mask.maxValue);
                        // The attribute goes into both lists, and each list is sorted on its own
                        // so both stay ordered.
                        mask.allItems.add(attributo);
                        mask.visibleItems.add(attributo);
                        Collections.sort(mask.allItems);
                        Collections.sort(mask.visibleItems);
                        AppContext.repository.save(attributo);
                        // The mask table is re-laid out so the added row gets measured, and the
                        // owner adapter is notified so it redraws too.
                        mask.table.requestLayout();
                        owner.dataObservable.notifyChanged();
                        return;
                    }

                    messageId = R.string.set_name_exists;
                }
                else
                {
                    messageId = R.string.set_insert_name;
                }

                // Failures in this branch show their message on the dialog itself for 5000 ms.
                DialogUtils.showMessage(mask, mask.getText(messageId), 5000L);
                break;
            }
        }
    }

}
