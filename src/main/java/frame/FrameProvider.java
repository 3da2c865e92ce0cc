package frame;

import graphics.FrameContext;

/** Hands on the frame being drawn: its camera, to project scene points to the screen. */
public class FrameProvider {

    public FrameContext current;
}
