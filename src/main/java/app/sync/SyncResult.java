package app.sync;

import java.util.ArrayList;
import java.util.List;

import app.synch.data.SynchItem;

/** What a received collection holds: the items still to be synchronised. */
public class SyncResult {
    public final List<SynchItem> items = new ArrayList<>();
}
