// Stand-in GPU: replaces android-all's GLImpl, whose natives cannot load on the host JVM. It draws nothing.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Unlike Android's GLImpl, this implements no GL10 or GL11 calls.
 */
public class GLImpl implements GL {
}
