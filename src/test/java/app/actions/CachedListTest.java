/*
 * Robolectric tests of CachedList's text formats: maps as key~value pairs joined by "|", and rows
 * as id:label=value joined by "|". They check that a map survives a round trip, that an empty map
 * becomes "", and that parsing stops at the first bad entry while keeping the entries before it.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Attribute;

@RunWith(RobolectricTestRunner.class)
public class CachedListTest {

    @Test
    public void serializedMapParsesBackToTheSameMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put("Perforated", 12);
        map.put("Imperforate", 7);
        String text = CachedList.serialize(map);
        // HashMap order is not fixed, so only the shape is checked: two pairs and no trailing "|".
        // The round trip then checks the content.
        assertTrue(text.matches("\\w+~\\d+\\|\\w+~\\d+"));
        assertEquals(map, CachedList.parseMap(text));
        assertEquals("", CachedList.serialize(new HashMap<>()));
    }

    @Test
    public void parseMapStopsAtAValueThatIsNotANumber() {
        // Only "a" survives; "c~3" comes after the bad entries and is never read.
        Map<String, Integer> map = CachedList.parseMap("a~1|skipped|b~x|c~3");
        assertEquals(1, map.size());
        assertEquals(Integer.valueOf(1), map.get("a"));
    }

    @Test
    public void parseRowsReadsIdLabelValueAndMarksTheSelectedIds() {
        // Every row gets category 5. The selected ids {7} mark only Blue, and a row without "="
        // gets the value "".
        List<Attribute> rows = CachedList.parseRows("3:Red=#ff0000|7:Blue", 5, new int[]{7});
        assertEquals(2, rows.size());
        Attribute red = rows.get(0), blue = rows.get(1);
        assertEquals(3, red.id);
        assertEquals("Red", red.name);
        assertEquals("#ff0000", red.value);
        assertEquals(5, red.category);
        assertFalse(red.selected);
        assertEquals("Blue", blue.name);
        assertEquals("", blue.value);
        assertTrue(blue.selected);
    }

    @Test
    public void parseRowsKeepsTheRowsBeforeABadOne() {
        // "x" is not a numeric id, so only row 1 is kept and "2:Dotted" is not read; a null array
        // of selected ids is accepted.
        List<Attribute> rows = CachedList.parseRows("1:Line|x:Wavy|2:Dotted", 1, null);
        assertEquals(1, rows.size());
        assertEquals("Line", rows.get(0).name);
    }
}
