/*
 * A callback for a shake; implementers react in onShakeTriggered.
 */
package cn.ralravex.pp.helper;

/** Told when ShakeDetector feels the phone shaken. */
public interface OnShakeListener {
    void onShakeTriggered();
}
