package input;

import com.badlogic.gdx.InputAdapter;

import events.EventDispatcher;

/**
 * The input of the 3D view as event streams: set as libGDX's input processor, it dispatches each
 * key, scroll, touch and drag to the streams the camera and view controllers subscribe to.
 */
public class InputEvents extends InputAdapter {

    /** A key pressed or released. */
    public static class KeyEvent {
        public final int keycode;

        public KeyEvent(int keycode) {
            this.keycode = keycode;
        }
    }

    /** A touch or a scroll at a screen point; delta is the scroll amount. */
    public static class TouchEvent {
        public final int x;
        public final int y;
        public final float delta;

        public TouchEvent(int x, int y, float delta) {
            this.x = x;
            this.y = y;
            this.delta = delta;
        }
    }

    /** A pointer pressed or moved on the view. */
    public static class ViewEvent {
        public final int x;
        public final int y;
        public final int pointer;

        public ViewEvent(int x, int y, int pointer) {
            this.x = x;
            this.y = y;
            this.pointer = pointer;
        }
    }

    public static final EventDispatcher<KeyEvent> keyDown = EventDispatcher.create();
    public static final EventDispatcher<KeyEvent> keyUp = EventDispatcher.create();
    public static final EventDispatcher<TouchEvent> scroll = EventDispatcher.create();
    /** Pointer presses. */
    public static final EventDispatcher<ViewEvent> touch = EventDispatcher.create();
    /** Pointer moves while pressed. */
    public static final EventDispatcher<ViewEvent> drag = EventDispatcher.create();
    /** Every touch and scroll. */
    public static final EventDispatcher<TouchEvent> touchEvents = EventDispatcher.create();
    /** Every press and move of a pointer. */
    public static final EventDispatcher<ViewEvent> viewEvents = EventDispatcher.create();

    private int lastX;
    private int lastY;

    @Override
    public boolean keyDown(int keycode) {
        keyDown.dispatch(new KeyEvent(keycode));
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        keyUp.dispatch(new KeyEvent(keycode));
        return true;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        TouchEvent event = new TouchEvent(lastX, lastY, amountY);
        scroll.dispatch(event);
        touchEvents.dispatch(event);
        return true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        lastX = screenX;
        lastY = screenY;
        ViewEvent event = new ViewEvent(screenX, screenY, pointer);
        touch.dispatch(event);
        viewEvents.dispatch(event);
        touchEvents.dispatch(new TouchEvent(screenX, screenY, 0f));
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        lastX = screenX;
        lastY = screenY;
        ViewEvent event = new ViewEvent(screenX, screenY, pointer);
        drag.dispatch(event);
        viewEvents.dispatch(event);
        return true;
    }
}
