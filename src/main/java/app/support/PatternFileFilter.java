/*
 * Filename filter that accepts a file only when its whole name matches FileNamePatterns.PATTERN;
 * it ignores the directory and provides one shared instance.
 */
package app.support;

import java.io.File;
import java.io.FilenameFilter;

public final class PatternFileFilter implements FilenameFilter
{
    public static final PatternFileFilter INSTANCE = new PatternFileFilter();

    @Override
    public final boolean accept(File dir, String name)
    {
        return FileNamePatterns.PATTERN.matcher(name).matches();
    }
}
