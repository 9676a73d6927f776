/*
 * Routes two kinds of UI callback through one object that holds an untyped owner and anchor:
 * quick-action menu clicks, where the owner is a BaseActivity and the anchor a View, and colour
 * picks, where the owner is an AttributeTableAdapter and the anchor an Attribute. Each callback
 * casts both fields back to one constructor's types, so an instance serves only the callback that
 * matches how it was built.
 */
package app.dispatch;

import android.view.View;

import it.dv.pocket.engine.R;

import app.dialogs.ColorPicker.ColorListener;

import app.result.AppContext;
import app.result.BaseActivity;

import me.piruin.quickaction.ActionItem;

import app.model.Attribute;

import app.vellevel.AttributeTableAdapter;

@SuppressWarnings({"unchecked", "DataFlowIssue"})
public final class ActionDispatcher implements me.piruin.quickaction.QuickAction.OnActionItemClickListener, ColorListener {
    // Typed only as Object so both constructors can share the field; the callbacks restore the
    // real type by casting.
    public final Object owner;
    public final Object anchor;

    public ActionDispatcher(final BaseActivity owner, final View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    public ActionDispatcher(final AttributeTableAdapter owner, final Attribute anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public void onColorSelected(int selectedColor) {
        AttributeTableAdapter adapter = (AttributeTableAdapter) owner;
        Attribute attribute = (Attribute) anchor;

        // The colour is kept as its decimal int text, so opaque red 0xFFFF0000 is stored as
        // "-65536"; the save happens before observers are notified.
        attribute.value = String.valueOf(selectedColor);
        AppContext.repository.save(attribute);
        adapter.dataObservable.notifyChanged();
    }

    @Override
    public void onItemClick(final ActionItem action) {
        BaseActivity base = (BaseActivity) owner;
        View anchor = (View) this.anchor;

        // Ids 1, 4 and 5 open a submenu anchored on the view and return without touching the
        // title; ids 2, 3 and 6 only set a title; any other id does nothing.
        int res;
        switch (action.actionId) {
            case 1: base.openConsultationMenu(anchor); return;
            case 2: res = R.string.graph_view_title; break;
            case 3: res = R.string.map_view_title; break;
            case 4: base.openGamesMenu(anchor); return;
            case 5: base.openUtilitiesMenu(anchor); return;
            case 6: res = R.string.help; break;
            default:
                return;
        }
        base.setTitleRes(res);
    }
}
