package cn.ralravex.pp.widget;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * When the buffered gif files exceed the size or count limit, half of them
 * are deleted, in the order given by FileAgeComparator.
 */

class GifCacheTrimmer extends Thread {

    final AsyncGifView gifView;

    GifCacheTrimmer(AsyncGifView gifView){
        super();
        this.gifView = gifView;
    }

    @Override
    public void run() {
        List<File> cache = gifView.getAllBufferedFiles();
        int size = 0;
        for (File file : cache) {
            size += file.length();
        }

        // Trims when either limit is exceeded. After sorting newest first, it deletes the older
        // half from the end, for example the last 4 of 9 files.
        if (size > gifView.maxCacheBytes || cache.size() > gifView.maxCacheFiles) {
            Collections.sort(cache, new FileAgeComparator(gifView));
            int max = cache.size() / 2;
            for (int i = 0; i < max; i++) {
                File file = cache.get(cache.size() - 1 - i);
                file.delete();
                try {
                    // Pauses between deletions; an interrupt ends the trim early.
                    Thread.sleep(100);
                } catch (Exception e) {
                    break;
                }
            }
        }
    }
}
