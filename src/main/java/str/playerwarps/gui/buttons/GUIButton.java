package str.playerwarps.gui.buttons;

import org.bukkit.inventory.ItemStack;

/**
 * An item in a GUI slot, with what a click on it does.
 */
public class GUIButton {

    private final ItemStack item;
    private ButtonListener listener;

    public GUIButton(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public ButtonListener getListener() {
        return listener;
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }
}
