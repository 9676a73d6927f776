package entries;

import java.io.Serializable;

/** A region of a catalogue country: parentId or groupId (0 for both: top level) place it. */
public class RegionEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name, currency;
    public int parentId, groupId;
    public byte[] flag;
}
