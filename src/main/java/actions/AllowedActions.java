package actions;

import java.util.ArrayList;
import java.util.List;

/** The actions the user may take on one object of the scene. */
public class AllowedActions {

    public final List<Action> actions = new ArrayList<>();

    public boolean has(Action action) {
        return actions.contains(action);
    }
}
