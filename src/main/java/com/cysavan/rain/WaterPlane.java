package com.cysavan.rain;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;

/**
 * The water: a textured grid on the plane z = 0 from 0 to 60 in x and y, which the camera frames,
 * with a damped ripple simulation that moves the grid and bends the texture over it.
 */
public class WaterPlane {

	static int DISPLACEMENT = -5;
	static float DAMPING = 0.9f;

	private static final int GRID = 41;
	private static final float SIZE = 60;
	/**
	 * 60 / 40 = 1.5 world units between neighbouring grid spots, so spot (x, y) sits at (1.5x,
	 * 1.5y).
	 */
	private static final float STEP = SIZE / (GRID - 1);
	// how far the texture bends with the slope of the water
	private static final float REFRACTION = 0.002f;

	public Plane plane = new Plane(new Vector3(0, 0, 1), 0);
	public Vector3 point = new Vector3();
	public Mesh mesh;

	private float[] mCurrent = new float[GRID * GRID];
	private float[] mPrevious = new float[GRID * GRID];
	private float[] mVertices = new float[GRID * GRID * 5];

	public void addToScene() {
		mesh = new Mesh(false, GRID * GRID, (GRID - 1) * (GRID - 1) * 6,
				VertexAttribute.Position(), VertexAttribute.TexCoords(0));
		// Indices are shorts, so GRID * GRID - 1 must stay at most 32767 (GRID up to 181); now 41
		// * 41 = 1681 vertices.
		short[] indices = new short[(GRID - 1) * (GRID - 1) * 6];
		int n = 0;
		for (int y = 0; y < GRID - 1; y++) {
			for (int x = 0; x < GRID - 1; x++) {
				// Two triangles per cell, both with the same winding, from the cell's lower-left
				// spot i.
				short i = (short) (y * GRID + x);
				indices[n++] = i;
				indices[n++] = (short) (i + 1);
				indices[n++] = (short) (i + GRID);
				indices[n++] = (short) (i + 1);
				indices[n++] = (short) (i + GRID + 1);
				indices[n++] = (short) (i + GRID);
			}
		}
		mesh.setIndices(indices);
		writeMesh();
	}

	// pushes the water at the grid spot nearest to pPoint
	public void touchWater(Vector3 pPoint) {
		// Rounds to the nearest spot; a point at x = 30 gives 30 / 1.5 = 20.
		int x = Math.round(pPoint.x / STEP);
		int y = Math.round(pPoint.y / STEP);
		// Edge spots are never pushed and update never writes them, so the border stays at 0 as a
		// fixed rim.
		if (x > 0 && x < GRID - 1 && y > 0 && y < GRID - 1)
			mCurrent[y * GRID + x] += DISPLACEMENT;
	}

	// one step of the ripples: each spot moves toward its neighbours and carries its motion on
	public void update() {
		for (int y = 1; y < GRID - 1; y++) {
			for (int x = 1; x < GRID - 1; x++) {
				int i = y * GRID + x;
				// Half the four neighbours minus the height before last. A lone push of -5 gives
				// each neighbour -5 / 2 * 0.9 = -2.25 after one step. Writing into mPrevious in
				// place is fine because only mPrevious[i] itself is read for spot i.
				float next = (mCurrent[i - 1] + mCurrent[i + 1] + mCurrent[i - GRID] + mCurrent[i + GRID]) / 2 - mPrevious[i];
				mPrevious[i] = next * DAMPING;
			}
		}
		// The array just written becomes current, and the old current becomes the previous step's
		// heights.
		float[] swap = mCurrent;
		mCurrent = mPrevious;
		mPrevious = swap;
		writeMesh();
	}

	private void writeMesh() {
		int n = 0;
		for (int y = 0; y < GRID; y++) {
			for (int x = 0; x < GRID; x++) {
				int i = y * GRID + x;
				// Central differences; the border has no neighbour on one side, so its slope
				// counts as 0.
				float slopeX = x > 0 && x < GRID - 1 ? mCurrent[i + 1] - mCurrent[i - 1] : 0;
				float slopeY = y > 0 && y < GRID - 1 ? mCurrent[i + GRID] - mCurrent[i - GRID] : 0;
				mVertices[n++] = x * STEP;
				mVertices[n++] = y * STEP;
				mVertices[n++] = mCurrent[i];
				mVertices[n++] = x / (float) (GRID - 1) + slopeX * REFRACTION;
				// The v coordinate runs opposite to y, hence 1 minus; the slope is subtracted to
				// match that flip.
				mVertices[n++] = 1 - y / (float) (GRID - 1) - slopeY * REFRACTION;
			}
		}
		// update can run before addToScene; the heights are still kept, only the upload waits for
		// a mesh.
		if (mesh != null)
			mesh.setVertices(mVertices);
	}
}
