package str.playerwarps.gui.types;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.java.JavaPlugin;

import str.playerwarps.gui.buttons.GUIButton;
import str.playerwarps.util.Utils;

/**
 * A menu of buttons kept by slot. A slot past a page's last lands on a later page: slot 60 is
 * slot 6 of page 1 (pages count from 0). The shown inventory is the current page, with as many
 * rows as its highest button needs, and it follows every change to the buttons.
 */
public class PaginatedGUI implements InventoryHolder {

    /** Players who have a wall editor open; PlayerListener reads their inventory clicks as picks. */
    public static HashMap<Player, Boolean> inSubMenu = new HashMap<Player, Boolean>();

    private static final int PAGE_SIZE = 54;

    private final TreeMap<Integer, GUIButton> buttons = new TreeMap<Integer, GUIButton>();
    private String displayName;
    private int currentPage = 0;
    private Inventory inventory;

    public PaginatedGUI(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Registers what hands a click in one of this type's inventories to the clicked button.
     */
    public static void prepare(JavaPlugin plugin) {
        register(plugin, PaginatedGUI.class);
    }

    static void register(JavaPlugin plugin, Class<? extends PaginatedGUI> type) {
        plugin.getServer().getPluginManager().registerEvents(new GUIListener(type), plugin);
    }

    public void setButton(int slot, GUIButton button) {
        buttons.put(slot, button);
        fill();
    }

    /**
     * Puts the button in the first free slot.
     */
    public void addButton(GUIButton button) {
        int slot = 0;
        while (buttons.containsKey(slot)) {
            slot++;
        }
        setButton(slot, button);
    }

    public GUIButton getButton(int slot) {
        return buttons.get(slot);
    }

    public void removeButton(int slot) {
        buttons.remove(slot);
        fill();
    }

    public int getMaxPage() {
        return buttons.isEmpty() ? 0 : buttons.lastKey() / PAGE_SIZE;
    }

    public int getFinalPage() {
        return getMaxPage();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        inventory = null;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        inventory = null;
    }

    @Override
    public Inventory getInventory() {
        if (inventory == null) {
            int highest = 0;
            for (int slot : buttons.keySet()) {
                if (slot / PAGE_SIZE == currentPage) {
                    highest = slot % PAGE_SIZE;
                }
            }
            inventory = Bukkit.createInventory(this, (highest / 9 + 1) * 9, Utils.replace(displayName));
            fill();
        }
        return inventory;
    }

    /**
     * Shows the changed buttons in the player's open view of this menu.
     */
    public void refreshInventory(Player player) {
        if (player.getOpenInventory().getTopInventory().getHolder() == this) {
            fill();
        }
    }

    private void fill() {
        if (inventory == null) {
            return;
        }
        inventory.clear();
        for (Map.Entry<Integer, GUIButton> entry : buttons.entrySet()) {
            int slot = entry.getKey() - currentPage * PAGE_SIZE;
            if (slot >= 0 && slot < inventory.getSize()) {
                inventory.setItem(slot, entry.getValue().getItem());
            }
        }
    }

    void onClick(InventoryClickEvent event) {
        // A click in the player's own inventory is left to the other listeners.
        if (event.getRawSlot() < 0 || event.getRawSlot() >= event.getInventory().getSize()) {
            return;
        }
        GUIButton button = buttons.get(currentPage * PAGE_SIZE + event.getRawSlot());
        if (button == null || button.getListener() == null) {
            event.setCancelled(true);
            return;
        }
        button.getListener().onClick(event);
    }

    void onClose(InventoryCloseEvent event) {
    }

    /**
     * Hands the events of one GUI type's inventories to the GUI that holds them.
     */
    public static class GUIListener implements Listener {

        private final Class<? extends PaginatedGUI> type;

        GUIListener(Class<? extends PaginatedGUI> type) {
            this.type = type;
        }

        @EventHandler
        public void onClick(InventoryClickEvent event) {
            InventoryHolder holder = event.getInventory().getHolder();
            if (holder != null && holder.getClass() == type) {
                ((PaginatedGUI) holder).onClick(event);
            }
        }

        @EventHandler
        public void onClose(InventoryCloseEvent event) {
            InventoryHolder holder = event.getInventory().getHolder();
            if (holder != null && holder.getClass() == type) {
                ((PaginatedGUI) holder).onClose(event);
            }
        }
    }
}
