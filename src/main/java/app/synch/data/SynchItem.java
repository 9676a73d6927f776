package app.synch.data;

/** An item received from the other device, still to be synchronised. */
public class SynchItem {
    public long id;
    public String name = "";

    @Override
    public String toString() {
        return name;
    }
}
