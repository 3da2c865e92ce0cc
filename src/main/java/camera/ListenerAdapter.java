/*
 * One callback type serves three event sources of a ViewController, chosen by the kind
 * ViewController's constructor passes. Kind 0 handles view requests, kind 1 touch events and any
 * other kind view events. Touch and view events only mark the view visible while the controller is
 * active.
 */
package camera;

import events.Callback;
import input.InputEvents;
import render.Renderer;
import vecmath.Vector32;
import viewpoint.ViewRequest;

public final class ListenerAdapter implements Callback {
    public final int kind;
    public final ViewController owner;


    public ListenerAdapter(final ViewController container, final int kind) {
        this.kind = kind;
        this.owner = container;
    }


    @Override
	public final void onEvent(final Object arg) {
		switch (this.kind) {
            case 0:{
            	final ViewRequest payload = (ViewRequest) arg;
                final ViewController thiz = this.owner;
            	{

            		// A created-POI request stores a snapshot by mode: CUSTOM from the request's
            		// view, CURRENT clears it so nothing is restored, and DEFAULT from the camera
            		// state's selection. Any other request restores the stored snapshot onto the
            		// camera.
            		if (payload.isCreatedPoi) {
            			switch (payload.mode) {
            			case CUSTOM:
            				thiz.selection = thiz.createSnapshot(payload.view);
            				break;
            			case CURRENT:
            				thiz.selection = null;
            				break;
            			case DEFAULT:
            				thiz.selection = thiz.createSnapshot(thiz.cameraState.selection);
            				break;
            			}
            		} else {
            			final Renderer snapshot = thiz.selection;
            			final TrackballController camera = thiz.camera;
            			if (camera != null && snapshot != null) {
            				// The pivot becomes the snapshot's own vector object rather than a
            				// copy.
            				camera.pivot = (Vector32) snapshot.pivot;
            				camera.applyTransform((Vector32) snapshot.position, (Vector32) snapshot.direction,
            						(Vector32) snapshot.up);
                        }
                    }
                }
                return;}
            case 1:{
                final ViewController thiz = this.owner;
                final InputEvents.TouchEvent e = (InputEvents.TouchEvent) arg;
                if (thiz.active) {
                    thiz.visibleProperty.set(Boolean.TRUE);
                }
                return;}
            default:{
                final ViewController thiz = this.owner;
                final InputEvents.ViewEvent e = (InputEvents.ViewEvent) arg;
                if (thiz.active) {
                    thiz.visibleProperty.set(Boolean.TRUE);
                }
                return;}
        }
    }
}
