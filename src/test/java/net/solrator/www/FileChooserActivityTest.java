/*
 * Drives FileChooserActivity over a folder built in the cache directory. The tests check which
 * entries it lists and which rows it shows under a .PDF filter, moving into a folder and back,
 * returning a picked file, and going back to a folder that no longer exists.
 */
package net.solrator.www;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import net.solrator.www.common.docmulti.FileChooserActivity;
import net.solrator.www.common.docmulti.FileChooserRowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {
    private File folder;
    private FileChooserActivity chooser;

    @Before
    public void setUp() throws Exception {
        // The tree holds docs/ with inner.pdf inside, a .hidden folder, Report.PDF and notes.txt.
        // setUp runs again before each test, and mkdirs and createNewFile leave existing entries
        // as they are.
        folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chooser");
        new File(folder, "docs").mkdirs();
        new File(folder, ".hidden").mkdirs();
        new File(folder, "Report.PDF").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        new File(folder, "docs/inner.pdf").createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class)
                .putExtra("INTENT_KEY_FILE_KIND_EXTEND", ".PDF");
        chooser = Robolectric.buildActivity(FileChooserActivity.class, intent).setup().get();
        chooser.listDirectory(folder.getPath());
    }

    private boolean shown(String item) {
        // indexOf gives -1 for a name that is not in items, so shown works only for listed names.
        int position = chooser.items.indexOf(item);
        FileChooserRowView row = (FileChooserRowView) chooser.getListAdapter().getView(position, null, null);
        return row.rowMain.getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheFolderFilteredByKindWithoutDotFolders() {
        assertEquals(chooser.getString(R.string.DOCSELE001), ((TextView) chooser.findViewById(R.id.top_title_tv)).getText().toString());
        // The up entry comes first, folders carry a trailing slash, and .hidden is left out.
        // notes.txt comes before Report.PDF, an order that ignores letter case, since by character
        // codes R sorts before n.
        assertEquals(java.util.Arrays.asList("../", "docs/", "notes.txt", "Report.PDF"), chooser.items);
        assertTrue(shown("../"));
        assertTrue(shown("docs/"));
        assertTrue(shown("Report.PDF"));
        // A file of another kind stays in items, but its row is not visible.
        assertFalse(shown("notes.txt"));
    }

    @Test
    public void backGoesUpAndAPickReturnsTheFileName() {
        chooser.onListItemClick(chooser.getListView(), null, chooser.items.indexOf("docs/"), 0);
        assertTrue(chooser.items.contains("inner.pdf"));
        // Back from a subfolder lists the parent instead of closing the screen.
        chooser.onBackPressed();
        assertTrue(chooser.items.contains("Report.PDF"));
        assertFalse(chooser.isFinishing());
        chooser.onListItemClick(chooser.getListView(), null, chooser.items.indexOf("Report.PDF"), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(new File(folder, "Report.PDF").getPath(), shadowOf(chooser).getResultIntent().getStringExtra("FileName"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aFolderRemovedWhileShownListsAsEmpty() throws Exception {
        File gone = new File(folder, "gone");
        new File(gone, "inner").mkdirs();
        new File(gone, "inner/a.pdf").createNewFile();
        chooser.listDirectory(new File(gone, "inner").getPath());
        // The file is deleted first, then the folders from the inside out, because File.delete
        // removes only empty folders.
        new File(gone, "inner/a.pdf").delete();
        new File(gone, "inner").delete();
        gone.delete();
        chooser.onBackPressed();
        // Going back to the deleted parent lists only the up entry, and the adapter count stays
        // equal to the size of the paths list.
        assertEquals(java.util.Arrays.asList("../"), chooser.items);
        assertEquals(chooser.paths.size(), chooser.getListAdapter().getCount());
    }
}
