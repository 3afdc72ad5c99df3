/*
 * Checks two orderings of content items: a package-first comparator built over a
 * TransferManagerImpl, and the case-insensitive item comparator from ContentUtils. Both tests
 * build AppContent items with the app helper, sort them with Collections.sort and read the names
 * back in order.
 */
package com.lenovo.anyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentSortingTest {

    /**
     * The package name serves as both id and package_name, so items differ only by package and
     * display name.
     */
    private static AppContent app(String packageName, String name) {
        AttributeMap map = new AttributeMap();
        map.put("id", packageName);
        map.put("name", name);
        map.put("package_name", packageName);
        return new AppContent(map);
    }

    private static List<String> names(List<? extends ContentObject> items) {
        List<String> names = new ArrayList<String>();
        for (ContentObject item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void ownPackagesFirstThenVendorPackagesThenTheRestByName() {
        // Own packages are those under the running application's package name plus a fixed suffix;
        // own1 and own2 differ only in their last letter.
        String own = RuntimeEnvironment.getApplication().getPackageName() + ".lenovo.";
        AppContent own1 = app(own + "a", "own1");
        AppContent own2 = app(own + "b", "own2");
        // The input is shuffled, so each group's position must come from the comparator and not
        // from insertion order.
        List<MediaItem> apps = new ArrayList<MediaItem>(Arrays.asList(app("com.example.zip", "zip"),
                app("com.leos.mail", "vendorB"), own2, app("com.example.abc", "abc"), own1,
                app("com.lenovo.browser", "vendorA")));
        PackageFirstComparator comparator = new PackageFirstComparator(new TransferManagerImpl(RuntimeEnvironment.getApplication()));

        Collections.sort(apps, comparator);

        // Expected: own packages first, then the two vendor packages, then the rest by name, so
        // abc comes before zip.
        assertEquals(Arrays.asList("own1", "own2", "vendorA", "vendorB", "abc", "zip"), names(apps));
        // Both directions are checked, so two own packages are ordered strictly and are never
        // reported equal.
        assertTrue(comparator.compare(own1, own2) < 0 && comparator.compare(own2, own1) > 0);
    }

    @Test
    public void itemsSortByNameWhateverTheCase() {
        List<MediaItem> items = new ArrayList<MediaItem>(Arrays.asList(
                (MediaItem) app("c", "cherry"), app("b", "Banana"), app("a", "apple")));
        Collections.sort(items, ContentUtils.getItemComparator());
        // A case-sensitive order would put Banana first, since 'B' sorts before 'a'; the expected
        // list shows that case is ignored.
        assertEquals(Arrays.asList("apple", "Banana", "cherry"), names(items));
    }
}
