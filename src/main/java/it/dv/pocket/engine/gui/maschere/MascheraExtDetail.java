package it.dv.pocket.engine.gui.maschere;

import app.result.BaseActivity;

/**
 * Detail of an item found in the online catalogue, started by MascheraDownload with the index of
 * the item under "posizione".
 */
public class MascheraExtDetail extends BaseActivity {
}
