/*
 * Builds a libGDX model that extrudes a 2D profile along +Z by the given length and wraps it with
 * its owner. An optional ear-clipped cap is added at each end first, then one quad per consecutive
 * pair of profile points forms the sides. Side normals are smoothed across corners gentler than a
 * fixed threshold, and texture u runs over the profile's perimeter while v runs along the length.
 * All geometry goes into a single mesh part with one red diffuse material.
 */
package extrusion;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.ShortArray;

import app.scene2.ModelWrapper;

import attributes.CustomColorAttribute;
import collections.Array2;
import generation.ExtrusionGenerator;
import ownership.ModelOwner;
import vecmath.Vector32;
import wrapping.WrappedModel;

public class ExtrusionModelBuilder implements ExtrusionGenerator {
	@Override
	public WrappedModel buildExtrusion(
			ModelOwner modelWrapperSource, Array2<Vector32> profile, float length,
			String modelName, boolean capsOnBothEnds) {
		// inf() starts the box empty, so the first ext call sets both corners.
		final BoundingBox bounds = new BoundingBox();
		bounds.inf();

		final ModelBuilder builder = new ModelBuilder();
		final MeshBuilder meshBuilder = new MeshBuilder();
		builder.begin();

    // Each vertex call below passes its floats in this order: position, normal, binormal, tangent
    // and then u,v, which is 14 floats per vertex.
    final VertexAttribute[] vertexAttributes = {
        VertexAttribute.Position(), VertexAttribute.Normal(),
        VertexAttribute.Binormal(), VertexAttribute.Tangent(),
        VertexAttribute.TexCoords(0)};

    meshBuilder.begin(
				new VertexAttributes(
            vertexAttributes),
				GL20.GL_TRIANGLES);
    meshBuilder.part("extrusion", GL20.GL_TRIANGLES);

		// the two caps
		if (capsOnBothEnds) {
			// Only x and y are given to the triangulator, so the caps assume the profile lies in a
			// plane of constant z.
			final float[] triangulationVerts = new float[profile.size * 2];
			for (int i = 0, j = 0; i < profile.size; i++) {
				triangulationVerts[j++] = profile.get(i).x;
				triangulationVerts[j++] = profile.get(i).y;
			}
			final EarClippingTriangulator triangulator = new EarClippingTriangulator();
			// The returned indices count profile points from 0, in groups of three per triangle.
			final ShortArray triangles = triangulator.computeTriangles(triangulationVerts);

			// front cap
			for (int i = 0; i < profile.size; i++) {
				Vector32 currentVertex = profile.get(i);
				// Front-cap vertices are the first ones added to the part, so the triangulator's
				// indices address them directly; the normal points along -Z, away from the
				// extrusion.
				meshBuilder.vertex(
						currentVertex.x, currentVertex.y, currentVertex.z,
						0.0f, 0.f, -1.f, 1.f, 0.f, 0.f, 0.f, -1.f, 0.f, 0.f, 0.f);
				bounds.ext(currentVertex.x, currentVertex.y, currentVertex.z);
			}
			for (int i = 0; i < triangles.size;) {
				meshBuilder.triangle(triangles.get(i++), triangles.get(i++), triangles.get(i++));
			}

			// back cap
			for (int i = 0; i < profile.size; i++) {
				// Each back-cap vertex is the profile point moved by length along +Z.
				Vector32 currentVertex = new Vector32(profile.get(i));
				Vector32 addition = new Vector32(Vector32.UNIT_Z);
				addition.scale(length);
				currentVertex.add(addition);
				meshBuilder.vertex(
						currentVertex.x, currentVertex.y, currentVertex.z,
						0.0f, 0.f, 1.f, -1.f, 0.f, 0.f, 0.f, 1.f, 0.f, 0.f, 0.f);
				bounds.ext(currentVertex.x, currentVertex.y, currentVertex.z);
			}
			for (int i = 0; i < triangles.size; i += 3) {
				// Adding profile.size skips past the front-cap vertices, and reversing each
				// triangle's order flips the winding so the back cap faces +Z.
				meshBuilder.triangle(
						(short)(triangles.get(i + 2) + profile.size),
						(short)(triangles.get(i + 1) + profile.size),
						(short)(triangles.get(i) + profile.size)
				);
			}
		}

		// offset along the extrusion axis, scaled to the extrusion length
		Vector32 step = new Vector32(Vector32.UNIT_Z);
		step.scale(length);

		// calculate tangent vectors of the profile
		Array2<Vector32> tangents = new Array2<>(16);
		// Yields one sideways normal per segment (profile.size - 1 of them): the cross of the
		// segment direction with the extrusion axis, which lies in the profile plane and is
		// perpendicular to the segment.
		for (int i = 0; i < profile.size - 1; i++) {
			Vector32 tangent = new Vector32(profile.get(i + 1));
			tangent.sub(new Vector32(profile.get(i)));
			tangent.normalize();
			Vector32 normalizedZ = new Vector32(step);
			normalizedZ.normalize();
			tangent.cross(normalizedZ);
			tangent.normalize();
			tangents.add(tangent);
		}

		// total profile length, used for texture mapping
		float totalLen = 0;
		for (int i = 1; i < profile.size; i++) {
			totalLen += profile.get(i - 1).distance(profile.get(i));
		}
		// v at the top edge equals length over perimeter, which keeps texels square; a square
		// profile of perimeter 4 extruded by 2 gives 0.5.
		float texLenScale = step.length() / totalLen;

		// texture u slices
		float texU = 1.0f;

		// get left and right tangents
		for (int i = 0; i < profile.size - 1; i++) {
			// The first segment takes the last segment as its neighbour, and the last segment
			// takes the first, so the profile is treated as closed for smoothing.
			int prevIndex = (i > 0) ? (i - 1) : (profile.size - 2);
			Vector32 prevTangent = tangents.get(prevIndex);
			Vector32 currentTangent = tangents.get(i);
			Vector32 nextTangent = (i < profile.size - 2) ? tangents.get(i + 1) : tangents.get(0);

			Vector32 leftTangent = new Vector32(currentTangent);
			Vector32 rightTangent = new Vector32(currentTangent);

			// A dot product above 0.7 (an angle under about 45.6°) averages the two normals for a
			// smooth edge; sharper corners keep the segment's own normal and show a hard edge.
			if (prevTangent.dot(currentTangent) > 0.7f) {
				Vector32 combined = new Vector32(prevTangent);
				combined.add(currentTangent);
				leftTangent = (Vector32) combined.scaleBy(0.5f, 0.5f, 0.5f);
				leftTangent.normalize();
			}

			if (nextTangent.dot(currentTangent) > 0.7f) {
				Vector32 combined = new Vector32(nextTangent);
				combined.add(currentTangent);
				rightTangent = (Vector32) combined.scaleBy(0.5f, 0.5f, 0.5f);
				rightTangent.normalize();
			}

			// normalized direction of the current profile segment
			Vector32 gp = new Vector32(profile.get(i));
			// Points from the segment's end back to its start, and is written as the binormal of
			// all four of the segment's vertices.
			gp.sub(profile.get(i + 1));
			gp.normalize();

			// the left and right tangents crossed with the segment direction
			Vector32 leftPlaneIntersection = new Vector32(leftTangent);
			leftPlaneIntersection.cross(gp);
			leftPlaneIntersection.normalize();
			Vector32 rightPlaneIntersection = new Vector32(rightTangent);
			rightPlaneIntersection.cross(gp);
			rightPlaneIntersection.normalize();

			// The share of the perimeter this segment takes sets how far u moves across it; a
			// 1-long side of a 4-long profile spans 0.25.
			float segment = new Vector32(profile.get(i)).distance(profile.get(i + 1));
			short indices[] = new short[4];

          Vector32 bottomStart = new Vector32(profile.get(i));
          // Start-side vertices use the left normal and end-side vertices use the right one, so a
          // smoothed corner shares one normal with its neighbour.
          indices[0] = meshBuilder.vertex(
              bottomStart.x, bottomStart.y, bottomStart.z,
              leftTangent.x, leftTangent.y, leftTangent.z,
              gp.x, gp.y, gp.z,
              leftPlaneIntersection.x, leftPlaneIntersection.y, leftPlaneIntersection.z,
              texU, 0.f);
          Vector32 topStart = new Vector32(profile.get(i));
          topStart.add(step);
          indices[1] = meshBuilder.vertex(
              topStart.x, topStart.y, topStart.z,
              leftTangent.x, leftTangent.y, leftTangent.z,
              gp.x, gp.y, gp.z,
              leftPlaneIntersection.x, leftPlaneIntersection.y, leftPlaneIntersection.z,
              texU, texLenScale);
          Vector32 topEnd = new Vector32(profile.get(i + 1));
          topEnd.add(step);
          indices[2] = meshBuilder.vertex(
              topEnd.x, topEnd.y, topEnd.z,
              rightTangent.x, rightTangent.y, rightTangent.z,
              gp.x, gp.y, gp.z,
              rightPlaneIntersection.x, rightPlaneIntersection.y, rightPlaneIntersection.z,
              texU - segment / totalLen, texLenScale);
          Vector32 bottomEnd = new Vector32(profile.get(i + 1));
          indices[3] = meshBuilder.vertex(
              bottomEnd.x, bottomEnd.y, bottomEnd.z,
              rightTangent.x, rightTangent.y, rightTangent.z,
              gp.x, gp.y, gp.z,
              rightPlaneIntersection.x, rightPlaneIntersection.y, rightPlaneIntersection.z,
              texU - segment / totalLen, 0.f);
          // Passing the corners as end-bottom, end-top, start-top, start-bottom sets the winding
          // that makes the quad face outward.
          meshBuilder.rect(indices[3], indices[2], indices[1], indices[0]);
          bounds.ext(bottomStart.x, bottomStart.y, bottomStart.z);
          bounds.ext(topStart.x, topStart.y, topStart.z);
          bounds.ext(topEnd.x, topEnd.y, topEnd.z);
          bounds.ext(bottomEnd.x, bottomEnd.y, bottomEnd.z);
          // The steps sum to the perimeter, so u falls from 1 to 0 across the whole profile.
          texU -= segment / totalLen;
		}

		// create a material for the model
		Material mat = new Material(
				modelName,
				new CustomColorAttribute(ColorAttribute.Diffuse, 1.0f, 0.0f, 0.0f, 1.0f));

		// actually build a mesh
		builder.part("Extrusion", meshBuilder.end(), GL20.GL_TRIANGLES, mat);

		// Ends the model only after the mesh part has been ended and attached.
		Model finishedModel = builder.end();
		// The owner travels with the model inside the wrapper.
		return new ModelWrapper(finishedModel, modelWrapperSource);
	}
}
