// Stands in for the framework's EGLContextImpl (EGL10.EGL_NO_CONTEXT), whose GLImpl needs libGLESv1_CM.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	public EGLContextImpl(long context) {}

	@Override
	public GL getGL() {
		// Always null, unlike the framework's GL object.
		return null;
	}
}
