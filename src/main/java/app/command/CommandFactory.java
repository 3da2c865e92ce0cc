/*
 * Creates commands bound to the engine in context, fills in their settings and queues them on the
 * CommandQueue. Every path adds the command to the commands deque and clears pendingCommands.
 * context must be set before any create or load call, and instance stays null until assigned,
 * which Commands.isReady checks.
 */
package app.command;

import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;
import com.talrerel.osmose.visualization.ralrivik.interfaces.ModelParam;

import app.command2.AnimateLoadCommand;
import app.command2.LoadCommand;
import app.command2.LoadParamCommand;
import app.engine.VisualizationEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class CommandFactory {

    public static CommandFactory instance;

    public final CommandQueue queue;
    public VisualizationEngine context;

    public CommandFactory(CommandQueue queue_) {
        this.queue = queue_;
    }

    public static CommandFactory getInstance() {
        return instance;
    }

    public void enqueue(Command command) {
        queue.commands.add(command);
        // a new command discards the pending ones
        queue.pendingCommands.clear();
    }

    public Command createCommand(boolean instant, boolean translate) {
        AnimateLoadCommand command = new AnimateLoadCommand(context);
        command.instant = instant;
        // The queue runs a command when its delay is 0 and otherwise decrements the delay at each
        // flush, so a delay of 10 runs on the eleventh flush.
        command.delay = instant ? 0 : 10;
        command.clearFirst = translate;
        enqueue(command);
        // Objects are hidden at once, before the command itself runs.
        if (command.clearFirst && context.arState != null)
            context.setObjectsVisible(false);
        return command;
    }

    /** Create and add load command to the queue, and return it */
    public Command loadModels(List<Model3D<File>> fileList, boolean autoClear, Commands.FinishListener onFinish,
                              Commands.ErrorListener onError) throws FileNotFoundException {
        if (fileList == null)
            throw new FileNotFoundException("Model3D files list is null");

        LoadCommand loadCommand = new LoadCommand(context);
        loadCommand.gatherEnabled = autoClear;
        loadCommand.onSuccess = onFinish;
        loadCommand.onError = onError;
        for (Model3D<File> model3D : fileList) {
            File file = model3D.file;
            // Only furniture models must have a file with a non-empty name. A throw inside the
            // loop leaves the command unqueued, since it is added only after every model passes.
            if (model3D.kind == Model3D.Type.furniture && (file == null || file.getName().isEmpty()))
                throw new FileNotFoundException("Model3D file is null");
            loadCommand.addModel(model3D);
        }
        queue.commands.add(loadCommand);
        queue.pendingCommands.clear();
        return loadCommand;
    }

    public Command loadModelParams(List<ModelParam<File>> modelParams, Commands.FinishListener onFinish,
                                   Commands.ErrorListener onError) throws FileNotFoundException {

        if (modelParams == null)
            throw new FileNotFoundException("ModelParam files list is null");

        LoadParamCommand paramCommand = new LoadParamCommand(context);
        paramCommand.onSuccess = onFinish;
        paramCommand.onError = onError;
        for (ModelParam<File> modelParam : modelParams) {
            File file = modelParam.file;
            // Here the rule is reversed: every kind except shade needs a file with a non-empty
            // name, and shade params may have none. As above, a throw happens before anything is
            // queued.
            if (modelParam.kind != Model3D.Type.shade && (file == null || file.getName().isEmpty()))
                throw new FileNotFoundException("ModelParam file is null");
            paramCommand.addModel(modelParam);
        }
        enqueue(paramCommand);
        return paramCommand;
    }
}
