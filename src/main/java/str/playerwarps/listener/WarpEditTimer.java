package str.playerwarps.listener;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import str.playerwarps.PlayerWarps;
import str.playerwarps.util.ScoreboardWrapper;
import str.playerwarps.util.Utils;

// Counts the build time down on the scoreboard and ends the session when it runs out or the warp is closed.
class WarpEditTimer extends BukkitRunnable {
    /**
     * Remaining time, shown through Utils.formatSeconds on the board and in messages.
     */
    int seconds;
    private final Player player;
    private final ScoreboardWrapper initSB1;

   WarpEditTimer(int timelimit, Player p, ScoreboardWrapper sw) {
      this.player = p;
      this.initSB1 = sw;
      this.seconds = timelimit;
   }

   public void run() {
      // With a limit of 180, announcements go out at 180, 120, 60 and 0 because the test runs
      // before the decrement.
      if (this.seconds % 60 == 0) {
         Utils.sendMessage(this.player, new StringBuilder("&6").append(Utils.formatSeconds(this.seconds)).append(" &eleft.").toString());
      }

      if (this.seconds > 0) {
         --this.seconds;
         String formatBoardSec = Utils.formatSeconds(this.seconds);
         this.initSB1.setLine(2, ChatColor.DARK_AQUA + formatBoardSec);
         if (Bukkit.getServer().getPlayer(this.player.getName()) == null) {
            this.cancel();
            WorldListener.endSb(this.player);
         }

         // With no section for the player's UUID, the else branch treats the warp as deleted.
         if (PlayerWarps.get().getCustomData().getConfigurationSection(new StringBuilder("Warps-Created-By.").append(this.player.getUniqueId().toString()).toString()) != null) {
            if (PlayerWarps.get().getCustomData().getString(new StringBuilder("Warps-Created-By.").append(this.player.getUniqueId().toString()).append(".Building").toString()) != null && PlayerWarps.get().getCustomData().getString(new StringBuilder("Warps-Created-By.").append(this.player.getUniqueId().toString()).append(".Building").toString()).equalsIgnoreCase("false")) {
               this.cancel();
               WorldListener.endSb(this.player);
               if (Bukkit.getServer().getPlayer(this.player.getName()) != null) {
                  Utils.sendMessage(this.player, "&eYour playerwarp was forcefully ended.");
                  Utils.sendMessage(this.player, "&eThis was done to either &6fix a bug with your warp &eor to &6stop you from building&e.");
               }
            }
         } else {
            this.cancel();
            WorldListener.endSb(this.player);
            // Messages go only to players still found online.
            if (Bukkit.getServer().getPlayer(this.player.getName()) != null) {
               Utils.sendMessage(this.player, "&eYour playerwarp was forcefully deleted.");
               Utils.sendMessage(this.player, "&eThis was done to either &6fix a bug with your warp &eor to &6stop you from building&e.");
            }
         }
      } else {
         this.cancel();
         WorldListener.endSb(this.player);
      }

   }
}
