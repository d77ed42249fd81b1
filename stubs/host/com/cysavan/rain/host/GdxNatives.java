// Stands in for libGDX 0.9.9's native library (libgdx.so): in Java, the natives that hosting the wallpaper calls.
package com.cysavan.rain.host;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class GdxNatives {

	static ByteBuffer direct(int bytes) {
		return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
	}

	@Implements(value = GdxNativesLoader.class, isInAndroidSdk = false)
	public static class Loader {
		/**
		 * Loads nothing, whereas libGDX's GdxNativesLoader.load loads the native library.
		 */
		@Implementation
		public static void load() {}
	}

	// column-major 4x4, as Matrix4.val
	@Implements(value = Matrix4.class, isInAndroidSdk = false)
	public static class Mat {
		@Implementation
		public static void mul(float[] a, float[] b) {
			float[] r = new float[16];
			for (int i = 0; i < 16; i++)
				for (int k = 0; k < 4; k++)
					r[i] += a[k * 4 + i % 4] * b[i / 4 * 4 + k];
			System.arraycopy(r, 0, a, 0, 16);
		}

		@Implementation
		public static boolean inv(float[] m) {
			double[][] a = new double[4][8];
			for (int r = 0; r < 4; r++) {
				for (int c = 0; c < 4; c++)
					a[r][c] = m[c * 4 + r];
				a[r][4 + r] = 1;
			}
			for (int c = 0; c < 4; c++) {
				int p = c;
				for (int r = c + 1; r < 4; r++)
					if (Math.abs(a[r][c]) > Math.abs(a[p][c]))
						p = r;
				if (a[p][c] == 0)
					return false;
				double[] t = a[p];
				a[p] = a[c];
				a[c] = t;
				for (int r = 0; r < 4; r++) {
					double f = r == c ? 0 : a[r][c] / a[c][c];
					for (int k = 0; k < 8; k++)
						a[r][k] -= f * a[c][k];
				}
			}
			for (int r = 0; r < 4; r++)
				for (int c = 0; c < 4; c++)
					m[c * 4 + r] = (float) (a[r][4 + c] / a[r][r]);
			return true;
		}

		@Implementation
		public static void prj(float[] m, float[] v, int offset, int count, int stride) {
			for (int i = offset; count-- > 0; i += stride) {
				float x = v[i], y = v[i + 1], z = v[i + 2];
				float w = 1 / (x * m[3] + y * m[7] + z * m[11] + m[15]);
				for (int j = 0; j < 3; j++)
					v[i + j] = (x * m[j] + y * m[4 + j] + z * m[8 + j] + m[12 + j]) * w;
			}
		}
	}

	@Implements(value = BufferUtils.class, isInAndroidSdk = false)
	public static class Buffers {
		@Implementation
		protected static ByteBuffer newDisposableByteBuffer(int bytes) {
			return direct(bytes);
		}

		// copies from src[offset] to the start of dst, whatever its position
		@Implementation
		protected static void copyJni(float[] src, Buffer dst, int count, int offset) {
			FloatBuffer f = dst instanceof ByteBuffer ? ((ByteBuffer) dst).duplicate().order(ByteOrder.nativeOrder()).clear().asFloatBuffer()
					: ((FloatBuffer) dst).duplicate().clear();
			f.put(src, offset, count);
		}
	}

	@Implements(value = Gdx2DPixmap.class, isInAndroidSdk = false)
	public static class Pixmap {
		private static long ids;

		// decodes to RGBA8888 (format 4) or, with no alpha, RGB888 (format 3)
		@Implementation
		protected static ByteBuffer load(long[] nativeData, byte[] bytes, int offset, int length, int format) throws IOException {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes, offset, length));
			int w = image.getWidth(), h = image.getHeight(), n = image.getColorModel().hasAlpha() ? 4 : 3;
			ByteBuffer pixels = direct(w * h * n);
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int argb = image.getRGB(x, y);
					pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb);
					if (n == 4)
						pixels.put((byte) (argb >>> 24));
				}
			nativeData[0] = ++ids;
			nativeData[1] = w;
			nativeData[2] = h;
			nativeData[3] = n;
			return pixels.flip();
		}

		/**
		 * Frees nothing, unlike libGDX, which releases the pixmap's native memory. setBlend and
		 * setScale below likewise change nothing, where libGDX sets its blend and scale modes.
		 */
		@Implementation
		protected static void free(long pixmap) {}

		@Implementation
		public static void setBlend(int blend) {}

		@Implementation
		public static void setScale(int scale) {}
	}
}
