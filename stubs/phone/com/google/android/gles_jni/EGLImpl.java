// Stand-in GPU: replaces android-all's EGLImpl, whose natives cannot load on the host JVM.
// It answers one RGBA8888 config with a 16-bit depth buffer, and success for every call.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

public class EGLImpl implements EGL10 {
    private final EGLDisplay display = new EGLDisplay() {};
    private final EGLConfig config = new EGLConfig() {};
    private final EGLSurface surface = new EGLSurface() {};
    private final EGLContext context = new EGLContext() {
        @Override
        public GL getGL() {
            return new GLImpl();
        }
    };

    /**
     * Ignores the attribute list and always offers this one config, unlike real EGL, which returns
     * only configs matching the requested attributes.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && size > 0) configs[0] = config;
        if (count != null) count[0] = 1;
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }

    /**
     * Answers fixed sizes for any config, where real EGL reads them from the chosen driver config.
     */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        switch (attribute) {
            case EGL_RED_SIZE: case EGL_GREEN_SIZE: case EGL_BLUE_SIZE: case EGL_ALPHA_SIZE:
                value[0] = 8;
                break;
            case EGL_DEPTH_SIZE:
                value[0] = 16;
                break;
            case EGL_RENDERABLE_TYPE:
                value[0] = 4;
                break;
            default:
                value[0] = 0;
        }
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return true; }
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return context; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return surface; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return surface; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return surface; }
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
    public EGLContext eglGetCurrentContext() { return context; }
    public EGLDisplay eglGetCurrentDisplay() { return display; }
    public EGLSurface eglGetCurrentSurface(int readdraw) { return surface; }
    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }
    /**
     * Always reports success, even after calls a real driver would reject.
     */
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null) { version[0] = 1; version[1] = 4; }
        return true;
    }
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }
    /**
     * Returns true without writing to value, where real EGL fills in the attribute's value.
     */
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return true; }
    public String eglQueryString(EGLDisplay display, int name) { return ""; }
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return true; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }
    public boolean eglTerminate(EGLDisplay display) { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
