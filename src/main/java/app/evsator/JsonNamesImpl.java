/*
 * Implements the JsonNames annotation interface over a stored array of names. Every method reads
 * that one array: names() hands it out, and equals, hashCode and toString are all derived from it.
 * So two instances holding the same names in the same order compare equal and hash alike, whatever
 * classId each was built with.
 */
package app.evsator;

import java.util.Arrays;

import text.StringFormatter;
import kotlinx.serialization.json.JsonNames;

/**
 * Hand-built JsonNames annotation instance. Every switch on classId gives the same result for any
 * id, so classId changes no behavior.
 */
public final class JsonNamesImpl implements JsonNames {
    public final int classId;
    /**
     * This is the array that names() returns, so changing its elements later changes this
     * instance's equality, hash and printed form.
     */
    public final String[] nameValues;

    /**
     * The array is kept as passed, not copied.
     */
    public JsonNamesImpl(String[] nameValues, int classId) {
        this.classId = classId;
        this.nameValues = nameValues;
    }

    @Override
    public final Class annotationType() {
        switch (classId) {
            case 0:
                return JsonNames.class;
            case 1:
                return JsonNames.class;
            default:
                return JsonNames.class;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        switch (classId) {
            case 0:
                {
                    // Both sides are compared through names(), so any JsonNames implementation,
                    // not only this class, is equal when its array holds equal elements in the
                    // same order. A null or non-JsonNames obj gives false.
                    boolean isNames = obj instanceof JsonNames;
                    boolean same = false;
                    if (isNames) {
                        JsonNames other = (JsonNames) obj;
                        if (Arrays.equals(names(), other.names())) {
                            same = true;
                        }
                    }
                    return same;
                }
            case 1:
                {
                    boolean isNames = obj instanceof JsonNames;
                    boolean same = false;
                    if (isNames) {
                        JsonNames other = (JsonNames) obj;
                        if (Arrays.equals(names(), other.names())) {
                            same = true;
                        }
                    }
                    return same;
                }
            default:
                {
                    boolean isNames = obj instanceof JsonNames;
                    boolean same = false;
                    if (isNames) {
                        JsonNames other = (JsonNames) obj;
                        if (Arrays.equals(names(), other.names())) {
                            same = true;
                        }
                    }
                    return same;
                }
        }
    }

    @Override
    public final int hashCode() {
        int hashCode;
        switch (classId) {
            case 0:
                // Arrays.hashCode gives 0 for a null array, so a null nameValues still hashes
                // without throwing. Any result is then XORed with the same fixed constant.
                hashCode = Arrays.hashCode(nameValues);
                break;
            case 1:
                hashCode = Arrays.hashCode(nameValues);
                break;
            default:
                hashCode = Arrays.hashCode(nameValues);
                break;
        }
        return hashCode ^ 0x17afccb8;
    }

    @Override
    public final String[] names() {
        switch (classId) {
            case 0:
                // The stored array itself is returned, not a copy.
                return nameValues;
            case 1:
                return nameValues;
            default:
                return nameValues;
        }
    }

    @Override
    public final String toString() {
        switch (classId) {
            case 0:
                // Arrays.toString lists the elements, so names {"a", "b"} print as
                // @kotlinx.serialization.json.JsonNames(names=[a, b]), and a null array prints as
                // null inside the parentheses.
                return StringFormatter.concat("@kotlinx.serialization.json.JsonNames(names=", Arrays.toString(nameValues), ")");
            case 1:
                return StringFormatter.concat("@kotlinx.serialization.json.JsonNames(names=", Arrays.toString(nameValues), ")");
            default:
                return StringFormatter.concat("@kotlinx.serialization.json.JsonNames(names=", Arrays.toString(nameValues), ")");
        }
    }
}
