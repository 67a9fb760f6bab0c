/*
 * Stores four block-category flags as bits 0–3 of the "unknown_mode" system setting: unknown,
 * privateNumber, payPhone and numbersNotInContacts. insert rebuilds the whole bitmask from
 * toFilterMap and writes it in one putInt. getItem first moves a nonzero "unknown_mode_jpn" value
 * into "unknown_mode" and clears it, then decodes the four bits.
 */
package repository;

import android.provider.Settings;

import java.util.HashMap;

import app.log.LogUtils;
import app.viewmodel.BlockNumberCategory;

public class BlockNumberCategoryRepository extends CallSettingsCrudRepository<BlockNumberCategory> {
    /**
     * Scratch accumulator shared by insert and addBlockBit, reset to 0 at the start of every
     * insert.
     */
    public int unknownModeBits;

    @Override
    public int insert(BlockNumberCategory category) {
        unknownModeBits = 0;
        // Map values are bit positions "0" to "3". For example, unknown plus payPhone gives 2^0 +
        // 2^2 = 5.
        toFilterMap(category).forEach(this::addBlockBit);
        LogUtils.logInfo("CU.BlockNumberCategoryRepository", "insert : %s %s", "unknown_mode", unknownModeBits);

        // Returns 1 if Settings accepted the write, 0 otherwise.
        return Settings.System.putInt(getResolver(), "unknown_mode", unknownModeBits) ? 1 : 0;
    }

    private void addBlockBit(String key, String value) {
        // Math.pow returns a double, and += narrows it back to int. Each key occurs once in the
        // map, so no bit is added twice.
        unknownModeBits += Math.pow(2, Integer.parseInt(value));
    }

    @Override
    public boolean isEmptyValue(Object filter) {
        // Only true flags survive into toFilterMap, because a flag whose string form is "false"
        // counts as empty, like null or "".
        return filter == null || filter.toString().isEmpty() || filter.toString().equals("false");
    }

    @Override
    public BlockNumberCategory getItem(BlockNumberCategory filter) {
        int unknownModePrvJpnVal = Settings.System.getInt(getResolver(), "unknown_mode_jpn", 0);

        // The & 0xF keeps bits 0–3. For example, a stored 0x13 becomes 3. Zeroing the old key
        // afterwards makes this migration run only once.
        if (unknownModePrvJpnVal != 0) {
            Settings.System.putInt(getResolver(), "unknown_mode", (unknownModePrvJpnVal) & 0xF);
            Settings.System.putInt(getResolver(), "unknown_mode_jpn", 0);
        }

        // The variable is reused and now holds the current "unknown_mode" bitmask.
        unknownModePrvJpnVal = Settings.System.getInt(getResolver(), "unknown_mode", 0);
        boolean[] numberCategory = new boolean[4];

        for (int i = 0; i < 4; i++) {
            numberCategory[i] = getBit(unknownModePrvJpnVal, i) == 1;
        }
        return new BlockNumberCategory(numberCategory[0], numberCategory[1], numberCategory[2], numberCategory[3]);
    }

    /**
     * Returns the bit at bitPos. For example, getBit(5, 2) = (5 >> 2) & 1 = 1.
     */
    public final int getBit(int decimal, int bitPos) {
        return (decimal >> bitPos) & 1;
    }

    @Override
    public HashMap<String, String> toFilterMap(BlockNumberCategory category) {
        HashMap<String, String> result = new HashMap<>();
        if (category == null) {
            return result;
        }

        if (!isEmptyValue(category.unknown)) result.put("unknown", "0");
        if (!isEmptyValue(category.privateNumber)) result.put("privateNumber", "1");
        if (!isEmptyValue(category.payPhone)) result.put("payPhone", "2");
        if (!isEmptyValue(category.numbersNotInContacts)) result.put("numbersNotInContacts", "3");
        return result;
    }
}
