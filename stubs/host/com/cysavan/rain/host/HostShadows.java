// Stands in for the parts of Android's wallpaper host that Robolectric lacks: the GL thread and the engine's attach.
package com.cysavan.rain.host;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

public class HostShadows {

	// keeps the renderer and starts no GL thread: the host drives the renderer, and what was meant for the thread does nothing
	@Implements(GLSurfaceView.class)
	public static class GLView extends ShadowGLSurfaceView {
		public GLSurfaceView.Renderer renderer;

		@Implementation
		protected void setRenderer(GLSurfaceView.Renderer renderer) {
			this.renderer = renderer;
		}

		@Implementation
		protected void surfaceCreated(SurfaceHolder holder) {}

		@Implementation
		protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}

		@Implementation
		protected void requestRender() {}
	}

	@Implements(WallpaperService.Engine.class)
	public static class Engine {
		@Implementation
		protected boolean isPreview() {
			// Always false here; Android answers true for a preview engine.
			return false;
		}
	}
}
