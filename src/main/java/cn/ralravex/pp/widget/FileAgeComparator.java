/*
 * Orders File objects by last-modified time, newest first, so a sort leaves the oldest files at
 * the end; the untyped compare casts both arguments to File and delegates.
 */
package cn.ralravex.pp.widget;

import java.io.File;
import java.util.Comparator;

public class FileAgeComparator implements Comparator {

    final AsyncGifView gifView;

    public FileAgeComparator(AsyncGifView gifView){
        this.gifView = gifView;
    }

    /**
     * compare file byLastModified, newest first
     * 
     * @param object1
     * @param object2
     * @return int
     */
    public int compareByLastModified(File object1, File object2) {
        final long lastModified1 = object1.lastModified(), lastModified2 = object2.lastModified();
        // Compares instead of subtracting: times 200 and 100 give -1, and equal times give 0.
        return lastModified1 > lastModified2 ? -1 : lastModified1 < lastModified2 ? 1 : 0;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByLastModified((File) object1, (File) object2);
    }
}
