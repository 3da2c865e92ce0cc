package selection

/** The tool an app build uses to select items in the configurator's scene. */
interface SelectionTool
