/*
 * Checks the block-number repository end to end: two numbers go in, an empty number is refused
 * with -1, backup lists the stored numbers in insertion order, get finds an item by its number,
 * delete removes it and reset empties the store.
 */
package repository;

import static org.junit.Assert.assertEquals;

import app.context.AppContext;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PhotoRingBlockNumberItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The photo-ring ("Show me") block list, kept by PhotoRingProvider. */
@RunWith(AppTestRunner.class)
public class PhotoRingBlockNumberRepositoryTest {
    @Test
    public void numbersAreListedFoundAndRemoved() {
        // The application context is set before the repository is constructed and used.
        AppContext.set(RuntimeEnvironment.getApplication());
        PhotoRingBlockNumberRepository repository = new PhotoRingBlockNumberRepository();
        repository.insert(new PhotoRingBlockNumberItem(-1L, "Kim", "01012345678"));
        repository.insert(new PhotoRingBlockNumberItem(-1L, null, "0311234567"));
        assertEquals(-1, repository.insert(new PhotoRingBlockNumberItem(-1L, null, "")));

        // backup gives only the numbers, so the item named Kim appears as its number alone and the
        // refused empty entry is absent.
        assertEquals(List.of("01012345678", "0311234567"), repository.backup());
        List<PhotoRingBlockNumberItem> found = repository.get(new PhotoRingBlockNumberItem(-1L, null, "0311234567"));
        assertEquals(1, found.size());

        assertEquals(1, repository.delete(found.get(0)));
        assertEquals(List.of("01012345678"), repository.backup());
        repository.reset();
        assertEquals(0, repository.getAll().size());
    }
}
