package cn.ralravex.pp.widget;

/**
 * auto rotate ring when slide is not active.
 * 
 * 
 */
class LockerRedrawTask implements Runnable {

    final ScreenLocker locker;

    LockerRedrawTask(ScreenLocker locker){
        this.locker = locker;
    }

    @Override
    public void run() {
        // Only invalidates; the next idle draw posts this task again.
        locker.invalidate();
    }
}
