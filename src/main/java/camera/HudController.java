package camera;

import widget.PopupWidget;

/** The HUD drawn over the 3D view: its popup, which is null while there is none. */
public class HudController {
    public PopupWidget popup;
}
