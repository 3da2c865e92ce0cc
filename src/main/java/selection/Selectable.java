package selection;

import component.Component;

/**
 * A component that shows whether its owner is selected; its type is {@link ComponentType#SELECTABLE}.
 */
public interface Selectable extends Component {

    void setSelected(boolean selected);
}
