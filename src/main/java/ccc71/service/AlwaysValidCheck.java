/*
 * ValidityCheck whose accept returns true for every object and file pair.
 */
package ccc71.service;

import java.io.File;

public final class AlwaysValidCheck implements ValidityCheck {
    @Override
    public final boolean accept(Object object, File file, File otherFile) {
        return true;
    }
}
