/*
 * Each handler reacts to one CylaNex event and reads its settings from the plugin config on every
 * call, so edits to the loaded config apply to the next event. duelRewards and eventRewards take
 * the same steps for a config section. They check enable, then schedule either one random entry or
 * every entry of reward_commands with %winner% filled in, then, if message is on, send the
 * coloured winner_message lines. autoHostTP schedules a delayed join command for the host. All
 * commands go through the Bukkit scheduler, which runs them on the main server thread and owns the
 * delays.
 */
package cylanex.addon.rewards.strikelisteners;

import ga.cylanex.events.DuelEndEvent;
import ga.cylanex.events.PlayerHostEvent;
import ga.cylanex.events.PvPEventEndEvent;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import cylanex.addon.rewards.SPRewards;

/**
 * Turns CylaNex duel and PvP event endings into console reward commands and winner messages
 * read from the SPRewards config, and makes a host join the event they started. Config keys not
 * present read as false, 0 or an empty list, so each feature is off until enabled.
 */
public class HostEvents implements Listener {
    /**
     * Resolved once when the listener is built; it is both the config source and the owner of
     * every scheduled task below.
     */
    SPRewards plugin = SPRewards.getPlugin(SPRewards.class);

    /**
     * Works entirely under rewards.duel.normal; there is no per-type branch, so every duel end is
     * handled the same way.
     */
    @EventHandler
    public void duelRewards(DuelEndEvent e){
        Player winner = e.getWinner();
        // With enable off, neither commands nor messages go out, even if message is true.
        if(plugin.getConfig().getBoolean("rewards.duel.normal.enable")) {

            if(plugin.getConfig().getBoolean("rewards.duel.normal.random")) {
                // Random mode picks exactly one entry, and nextInt(size) makes each index equally
                // likely, so three commands give each a one-in-three chance. An empty or missing
                // reward_commands list gives size 0, and Random.nextInt(0) throws
                // IllegalArgumentException, so that duel gets no command and, since the handler
                // stops there, no message either.
                String rewardsCommands = plugin.getConfig().getStringList("rewards.duel.normal.reward_commands").get(
                        new Random().nextInt(plugin.getConfig().getStringList("rewards.duel.normal.reward_commands").size()));

                // replaceAll takes a regular expression, but %winner% has no special characters,
                // so it matches literally and every occurrence in the command is replaced.
                rewardsCommands = rewardsCommands.replaceAll("%winner%", winner.getName());
                // The delay is in seconds; a missing key reads 0, so the command is queued for the
                // next tick rather than run inline.
                int timeseconds = plugin.getConfig().getInt("rewards.features.time-rewards-after");
                // A lambda can only capture effectively final locals, and rewardsCommands was
                // reassigned above, hence this copy.
                String finalRewardsCommands = rewardsCommands;
                // Bukkit counts delays in ticks at 20 per second, so a time-rewards-after of 5
                // gives 100 ticks. The command runs as the console, so the winner's own
                // permissions do not limit it.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalRewardsCommands), 20 * timeseconds);
            } else {
                // Non-random mode schedules each listed command as its own task; the delay is
                // re-read per entry but always from the same key, so all entries share it.
                for (String rewardsCommands : plugin.getConfig().getStringList("rewards.duel.normal.reward_commands")) {
                    rewardsCommands = rewardsCommands.replaceAll("%winner%", winner.getName());
                    int timeseconds = plugin.getConfig().getInt("rewards.features.time-rewards-after");
                    String finalRewardsCommands = rewardsCommands;
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalRewardsCommands), 20 * timeseconds);
                }
            }

            // Messages go out at once, not through the scheduler, so with a positive
            // time-rewards-after the winner reads them before the rewards run.
            if(plugin.getConfig().getBoolean("rewards.duel.normal.message")) {
                for (String message : plugin.getConfig().getStringList("rewards.duel.normal.winner_message")) {
                    // Turns & colour codes into the § formatting character, so "&aYou won" shows
                    // as green "You won".
                    message = message.replaceAll("&", "§");
                    message = message.replaceAll("%winner%", winner.getName());
                    winner.sendMessage(message);
                }
            }
        }
    }
    /**
     * Picks a config section under rewards.events by the event's name; each branch repeats the
     * duel steps with that section's keys, including the empty-list rule for random mode.
     */
    @EventHandler
    public void eventRewards(PvPEventEndEvent e){
        Player winner = e.getWinner();

         // Matching is exact and case-sensitive; a name other than sumo, brackets, koth or lms
         // falls through every branch and nothing is given or sent.
         if(e.getEvent().equals("sumo")) {
             if(plugin.getConfig().getBoolean("rewards.events.sumo.enable")) {

                 // Random mode with an empty or missing sumo reward_commands list throws before
                 // any message is sent.
                 if(plugin.getConfig().getBoolean("rewards.events.sumo.random")) {
                     String rewardsCommands = plugin.getConfig().getStringList("rewards.events.sumo.reward_commands").get(
                             new Random().nextInt(plugin.getConfig().getStringList("rewards.events.sumo.reward_commands").size()));

                     rewardsCommands = rewardsCommands.replaceAll("%winner%", winner.getName());
                     int timeseconds = plugin.getConfig().getInt("rewards.features.time-rewards-after");
                     String finalRewardsCommands = rewardsCommands;
                     Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalRewardsCommands), 20 * timeseconds);
                 } else {
                     // Each sumo command gets its own task with the shared time-rewards-after
                     // delay.
                     for (String rewardsCommands : plugin.getConfig().getStringList("rewards.events.sumo.reward_commands")) {
                         rewardsCommands = rewardsCommands.replaceAll("%winner%", winner.getName());
                         int timeseconds = plugin.getConfig().getInt("rewards.features.time-rewards-after");
                         String finalRewardsCommands = rewardsCommands;
                         Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalRewardsCommands), 20 * timeseconds);
                     }
                 }

                 // Sumo messages are sent immediately and only if both enable and message are
                 // true.
                 if(plugin.getConfig().getBoolean("rewards.events.sumo.message")) {
                     for (String message : plugin.getConfig().getStringList("rewards.events.sumo.winner_message")) {
                         message = message.replaceAll("&", "§");
                         message = message.replaceAll("%winner%", winner.getName());
                         winner.sendMessage(message);
                     }
                 }
             }
         } else if (e.getEvent().equals("brackets")){
             // Uses rewards.events.brackets.*; steps and edge cases match the sumo branch.
             if(plugin.getConfig().getBoolean("rewards.events.brackets.enable")) {

                 if(plugin.getConfig().getBoolean("rewards.events.brackets.random")) {
                     String rewardsCommands = plugin.getConfig().getStringList("rewards.events.brackets.reward_commands").get(
                             new Random().nextInt(plugin.getConfig().getStringList("rewards.events.brackets.reward_commands").size()));
                     rewardsCommands = rewardsCommands.replaceAll("%winner%", winner.getName());
                     int timeseconds = plugin.getConfig().getInt("rewards.features.time-rewards-after");
                     String finalRewardsCommands = rewardsCommands;
                     Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalRewardsCommands), 20 * timeseconds);
                 } else {

                     for (String rewardsCommands : plugin.getConfig().getStringList("rewards.events.brackets.reward_commands")) {
                         rewardsCommands = rewardsCommands.replaceAll("%winner%", winner.getName());
                         int timeseconds = plugin.getConfig().getInt("rewards.features.time-rewards-after");
                         String finalRewardsCommands = rewardsCommands;
                         Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalRewardsCommands), 20 * timeseconds);
                     }
                 }

                 if(plugin.getConfig().getBoolean("rewards.events.brackets.message")) {
                     for (String message : plugin.getConfig().getStringList("rewards.events.brackets.winner_message")) {
                         message = message.replaceAll("&", "§");
                         message = message.replaceAll("%winner%", winner.getName());
                         winner.sendMessage(message);
                     }
                 }
             }
         } else if (e.getEvent().equals("koth")) {
             // Uses rewards.events.koth.*; steps and edge cases match the sumo branch.
             if(plugin.getConfig().getBoolean("rewards.events.koth.enable")) {

                 if(plugin.getConfig().getBoolean("rewards.events.koth.random")) {
                     String rewardsCommands = plugin.getConfig().getStringList("rewards.events.koth.reward_commands").get(
                             new Random().nextInt(plugin.getConfig().getStringList("rewards.events.koth.reward_commands").size()));

                     rewardsCommands = rewardsCommands.replaceAll("%winner%", winner.getName());
                     int timeseconds = plugin.getConfig().getInt("rewards.features.time-rewards-after");
                     String finalRewardsCommands = rewardsCommands;
                     Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalRewardsCommands), 20 * timeseconds);
                 } else {

                     for (String rewardsCommands : plugin.getConfig().getStringList("rewards.events.koth.reward_commands")) {
                         rewardsCommands = rewardsCommands.replaceAll("%winner%", winner.getName());
                         int timeseconds = plugin.getConfig().getInt("rewards.features.time-rewards-after");
                         String finalRewardsCommands = rewardsCommands;
                         Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalRewardsCommands), 20 * timeseconds);
                     }
                 }

                 if(plugin.getConfig().getBoolean("rewards.events.koth.message")) {
                     for (String message : plugin.getConfig().getStringList("rewards.events.koth.winner_message")) {
                         message = message.replaceAll("&", "§");
                         message = message.replaceAll("%winner%", winner.getName());
                         winner.sendMessage(message);
                     }
                 }
             }
         } else if (e.getEvent().equals("lms")){
             // Uses rewards.events.lms.*; steps and edge cases match the sumo branch.
             if(plugin.getConfig().getBoolean("rewards.events.lms.enable")) {

                 if(plugin.getConfig().getBoolean("rewards.events.lms.random")) {
                     String rewardsCommands = plugin.getConfig().getStringList("rewards.events.lms.reward_commands").get(
                             new Random().nextInt(plugin.getConfig().getStringList("rewards.events.lms.reward_commands").size()));

                     rewardsCommands = rewardsCommands.replaceAll("%winner%", winner.getName());
                     int timeseconds = plugin.getConfig().getInt("rewards.features.time-rewards-after");
                     String finalRewardsCommands = rewardsCommands;
                     Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalRewardsCommands), 20 * timeseconds);
                 } else {

                     for (String rewardsCommands : plugin.getConfig().getStringList("rewards.events.lms.reward_commands")) {
                         rewardsCommands = rewardsCommands.replaceAll("%winner%", winner.getName());
                         int timeseconds = plugin.getConfig().getInt("rewards.features.time-rewards-after");
                         String finalRewardsCommands = rewardsCommands;
                         Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), finalRewardsCommands), 20 * timeseconds);
                     }
                 }

                 // As in the other branches, & codes are converted before %winner% is inserted
                 // into each line.
                 if(plugin.getConfig().getBoolean("rewards.events.lms.message")) {
                     for (String message : plugin.getConfig().getStringList("rewards.events.lms.winner_message")) {
                         message = message.replaceAll("&", "§");
                         message = message.replaceAll("%winner%", winner.getName());
                         winner.sendMessage(message);
                     }
                 }
             }
         }
    }

    /**
     * Here names are matched by prefix rather than exact equality, so a hosted event whose name
     * begins with sumo counts as sumo; any other name makes the host join nothing.
     */
    @EventHandler
    public void autoHostTP(PlayerHostEvent e) {
        // The cast requires the host to be a Player; any other object throws ClassCastException
        // here, before the config is read.
        Player p = (Player) e.getHost();

        // This key sits under rewards.feature, while the delay key sits under rewards.features, so
        // it must be set at exactly this path; a missing key reads false and hosts are never
        // moved.
        if(plugin.getConfig().getBoolean("rewards.feature.auto-host-join")) {
            if (e.getPvPEventName().startsWith("sumo")) {
                // The join runs 20 ticks (one second) after the host event instead of inside it;
                // performCommand issues it as the host, so the host's own permissions apply.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> p.performCommand("sumo join"), 20L);
            } else if (e.getPvPEventName().startsWith("brackets")) {
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> p.performCommand("brackets join"), 20L);
            } else if (e.getPvPEventName().startsWith("koth")) {
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> p.performCommand("koth join"), 20L);
            } else if (e.getPvPEventName().startsWith("lms")) {
                // lms is the last prefix tested; the branch order only matters for a name that
                // starts with more than one of these prefixes.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> p.performCommand("lms join"), 20L);
            }
        }
    }
}
