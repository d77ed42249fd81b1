// Stands in for the GL device: a GL11 that draws nothing, counts each call, hands out ids and answers queries.
package com.cysavan.rain.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class FakeGL implements InvocationHandler {
	public final Map<String, Integer> calls = new HashMap<>();
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, this);
	private int ids;

	public int count(String name) {
		return calls.getOrDefault(name, 0);
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) {
		String name = m.getName();
		calls.merge(name, 1, Integer::sum);
		boolean gen = name.startsWith("glGen");
		// glGetIntegerv answers 4096 for every parameter, where real GL gives the value for the
		// one queried.
		if (gen || name.equals("glGetIntegerv"))
			for (int i = 0; i < (gen ? (Integer) a[0] : 1); i++) {
				int v = gen ? ++ids : 4096;
				if (a[1] instanceof int[])
					((int[]) a[1])[(Integer) a[2] + i] = v;
				else
					((IntBuffer) a[1]).put(((IntBuffer) a[1]).position() + i, v);
			}
		Class<?> r = m.getReturnType();
		return name.equals("glGetString") ? "host stand-in" : r == boolean.class ? false : r == int.class ? 0 : null;
	}
}
