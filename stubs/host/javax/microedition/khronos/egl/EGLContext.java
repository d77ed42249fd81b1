// Stands in for the framework's EGLContext, whose EGLImpl needs libEGL: getEGL() gives an EGL10 that answers with defaults.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	/**
	 * No EGL work: booleans false, objects null.
	 */
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class },
			(p, m, a) -> m.getReturnType() == boolean.class ? false : null);

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
