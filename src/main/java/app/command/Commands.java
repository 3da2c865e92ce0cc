/*
 * Static entry points that build commands against CommandFactory.instance and queue them,
 * converting libGDX colors to Color2 where needed, plus subscription to PoiController events. Each
 * queueing method dereferences CommandFactory.instance, so callers check isReady first.
 * Command.execute calls the listeners given here at most once each, then clears them.
 */
package app.command;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.google.common.annotations.GwtIncompatible;

import color.Color2;
import app.command2.ConfigPoiColorCommand;
import app.command2.ParameterizedCommand;
import app.command2.SelectionColorCommand;
import app.command2.UnloadCommand;
import events.Callback;
import app.poi2.PoiType;
import app.poi3.PoiController;
import selection.SelectionGroups;
import app.selection2.PoiSelectionHandler;

public class Commands {

    public static n4.c_2<PoiSelectionHandler.SelectionSnapshot> subject;

    public static boolean isReady() {
        return CommandFactory.instance != null;
    }

    @GwtIncompatible
    public static void addPixmapCommand(FinishListener success, ErrorListener error, Pixmap pixmap) {
        CommandFactory instance = CommandFactory.instance;
        ParameterizedCommand command = new ParameterizedCommand(instance.context, 0);
        command.payload = pixmap;
        command.onSuccess = success;
        command.onError = error;
        instance.queue.commands.add(command);
        instance.queue.pendingCommands.clear();
    }

    public static void addColorPair(PoiType panel, Color backColor, Color frontColor) {
        CommandFactory instance = CommandFactory.instance;
        // Color channels are copied one by one into Color2, and the command stores both colors for
        // the given PoiType.
        Color2 back = new Color2(backColor.r, backColor.g, backColor.b, backColor.a);
        Color2 front = new Color2(frontColor.r, frontColor.g, frontColor.b, frontColor.a);
        ConfigPoiColorCommand command = new ConfigPoiColorCommand(instance.context, 0);
        command.panel = panel;
        command.frontColor = front;
        command.backColor = back;
        instance.enqueue(command);
    }

    public static void addColorCommand(SelectionGroups.SelectionGroup group, Color color) {
        CommandFactory commandFactory = CommandFactory.instance;
        Color2 gdxColor = new Color2(color.r, color.g, color.b, color.a);

        SelectionColorCommand command = new SelectionColorCommand(commandFactory.context);
        command.color = new Color2(gdxColor.red, gdxColor.green, gdxColor.blue, gdxColor.alpha);
        command.selectionGroup = group;
        commandFactory.enqueue(command);
    }

    /**
     * Builds an UnloadCommand for the given accessory name and ids, with includeCat stored as
     * removeAll.
     */
    public static void addQueryCommand(String accessoryName, long furnitureId, long accessoryId, boolean includeCat,
                                       FinishListener success, ErrorListener error) {
        CommandFactory instance = CommandFactory.instance;

        UnloadCommand command = new UnloadCommand(instance.context);
        command.removeAll = includeCat;
        command.onSuccess = success;
        command.onError = error;
        command.accessoryName = accessoryName;
        command.furnitureId = furnitureId;
        command.accessoryId = accessoryId;
        instance.queue.commands.add(command);
        instance.queue.pendingCommands.clear();
    }

    /**
     * The callback casts each event to a SelectionSnapshot before forwarding it. Disposing the
     * returned handle calls unsubscribe with that same callback, and the handle holds the only
     * reference to it.
     */
    public static n4.b_2 subscribe(n4.e_2 subscriber) {
        SubscriberAdapter callback = new SubscriberAdapter(subscriber, 0);
        PoiController.events.addCallback(callback);
        return new DisposableAdapter(callback, 0);
    }

    /**
     * Removal goes by the callback object, so it must be the instance that was added.
     */
    public static void unsubscribe(Callback action) {
        PoiController.events.removeCallback(action);
    }

    /**
     * Called with the exception a command's execution threw. When a listener is set, the exception
     * is not rethrown.
     */
    public interface ErrorListener {
        void onError(Exception e);
    }

    public interface FinishListener {
        void onFinish();
    }
}
