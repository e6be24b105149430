/*
 * Runs a Bukkit plugin whose single /rc command picks and runs a random command from named lists
 * kept under the Liste section of the plugin config, and lets players view, add to and remove from
 * those lists. onEnable writes the default config and creates two maps keyed by player. onCommand
 * shares these maps with the repeating tasks it schedules: one holds the seconds left on a
 * player's cooldown and the other holds the task counting it down. onCommand reads lists through
 * getConfig on each call, and the add and remove subcommands write the config back to disk, so
 * their edits survive a reload.
 */
package pack;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

   public class Main extends JavaPlugin{
     /**
      * Seconds of cooldown left per player. A player is present only while a countdown runs, and
      * the cmd branch checks for that before running anything.
      */
     private HashMap<Player, Integer> cooldownlist;
    /**
     * The countdown task for each player in cooldownlist. It is removed together with that
     * player's count when the count reaches zero.
     */
    private HashMap<Player, BukkitRunnable> cooldowntask;

	   public void onEnable(){
         // Copies the bundled config.yml to the data folder only if no file is there yet, so later
         // getConfig calls read the bundled entries on first start.
         saveDefaultConfig();
         getServer().getConsoleSender().sendMessage(ChatColor.BLACK + "["+ ChatColor.GOLD + ChatColor.BOLD.toString() + "R" + ChatColor.GREEN + "C" + ChatColor.RESET +ChatColor.BLACK+ "]" + ChatColor.RED + " RandomCommand by " + ChatColor.AQUA + " Sam " + ChatColor.RED + " - www.plugins.example - Abilitato !");
	   // Both maps start empty here. Cooldowns live only in memory and are never written to the
	   // config.
	   cooldownlist = new HashMap<Player, Integer>();
		   cooldowntask = new HashMap<Player, BukkitRunnable>();
	   }

	   public void onDisable(){
         getServer().getConsoleSender().sendMessage(ChatColor.BLACK + "["+ ChatColor.GOLD + ChatColor.BOLD.toString() + "R" + ChatColor.GREEN + "C" + ChatColor.RESET +ChatColor.BLACK+ "]" + ChatColor.GOLD + " RandomCommand Disabilitato ! ");
	   }

	   /**
	    * The branches below are separate ifs, not else-ifs, so one call tests every one of them.
	    * Only the console check and the cooldown check return true early; every other path reaches
	    * the final return, which is false only for a subcommand that no branch knows.
	    */
	   public boolean onCommand(CommandSender sender, Command cmd, String CommandLabel, String[] args){
	         // player is null for the console, but the console check below returns before any
	         // branch that calls a method on player.
	         final Player player = sender instanceof Player ? (Player) sender : null;

	            // This runs for any sender, before the console check, so the console sees this
	            // banner and then the Only Player message.
	            if(cmd.getName().equalsIgnoreCase("rc") && args.length == 0) //COMANDO "RandomCommand"
	         {
	            if(sender.hasPermission("randomcommand.base"))
	            {
	            sender.sendMessage(ChatColor.BLACK + "["+ ChatColor.GOLD + ChatColor.BOLD.toString() + "R" + ChatColor.GREEN + "C" + ChatColor.RESET +ChatColor.BLACK+ "]" + ChatColor.GOLD + " RandomComman " + ChatColor.RED + this.getDescription().getVersion() + ChatColor.GOLD + " by " + ChatColor.AQUA + " Sam " + ChatColor.GREEN + " www.plugins.example");
	            }
	            else
	            {
	               sender.sendMessage("Non hai i permessi per eseguire il comando");
	            }
	         }
	         // Returning true means Bukkit shows no usage text to the console, for plain /rc and
	         // for every subcommand.
	         if(!(sender instanceof Player))
	         {
	            sender.sendMessage(ChatColor.RED + "Only Player can run this command");
	            return true;
	         }
	         // This guards every args[0] read below. A player who typed plain /rc has already had
	         // the banner, and false then adds Bukkit's usage text.
	         if(args.length == 0)
	         {
	            return false;
	         }
	         // reloadConfig rereads the file from disk, replacing the lists and the Cooldown value
	         // used by later calls. It does not touch cooldowns that are already counting down.
	         if(cmd.getName().equalsIgnoreCase("rc") && args[0].equalsIgnoreCase("reload")) //COMANDO "Reload
	         {
	            if(sender.hasPermission("randomcommand.reload"))
	            {
	               reloadConfig();
	               sender.sendMessage(ChatColor.BLACK + "["+ ChatColor.GOLD + ChatColor.BOLD.toString() + "R" + ChatColor.GREEN + "C" + ChatColor.RESET +ChatColor.BLACK+ "]" + ChatColor.GOLD + " Config ricaricata correttamente !");
	            }
	            else
	            {
	               sender.sendMessage(ChatColor.RED + "Non hai i permessi per eseguire il comando");
	            }
	         }
	         // The sender instanceof Player test always holds here, because consoles have already
	         // returned.
	         if(cmd.getName().equalsIgnoreCase("rc") && args[0].equalsIgnoreCase("cmd") && sender instanceof Player) //COMANDO "RandomCommand Cmd"
	         {
	            if(sender.hasPermission("randomcommand.cmd"))
	            {
	               // verifica becomes 1 once a config key equals the list name. If it stays 0, the
	               // not-found message is sent after the loop.
	               int verifica = 0; 
	               if(args.length <= 1)
	               {
	                  sender.sendMessage(ChatColor.GOLD + "Uso corretto /rc cmd <nome lista>");
	               }
	               else if(args.length == 2)
	               {   
	                        // A player still in cooldownlist is refused before any lookup. The
	                        // number shown is the seconds the countdown task has not yet
	                        // subtracted.
	                        if(cooldownlist.containsKey(player))
	                        {
	                            player.sendMessage(ChatColor.RED + "You can't repeat command wait " + ChatColor.GOLD + cooldownlist.get(player) + ChatColor.RED + " seconds");
	                            return true;
	                        }
	                        String arg = args[1];
	                        // getKeys(true) yields keys at every depth under Liste as dotted
	                        // paths, and the match with the argument is case-sensitive. Unlike the
	                        // list subcommands, this loop does not skip the key default, so /rc
	                        // cmd default can run it.
	                        for(String key : this.getConfig().getConfigurationSection("Liste").getKeys(true))
	                        {
	                           if(arg.equals(key))
	                           {
	                              verifica=1;
	                              List<String> ls = (List<String>)this.getConfig().getList("Liste." + key);     
	               
	                              if(ls.size() !=0)
	                              {
	                                      // nextInt(size) gives an index from 0 to size-1. With
	                                      // three entries, each one is picked with the same
	                                      // chance.
	                                      String comando = ls.get(new Random().nextInt(ls.size()));
	                                      // Every {player} is replaced with the running player's
	                                      // name, so give {player} diamond names the player who
	                                      // ran /rc cmd. The command runs as that player, with
	                                      // that player's permissions.
	                                      if(comando.contains("{player}"))
	                                      {
	                                         String comando2 = comando.replace("{player}", player.getName());
	                                         player.performCommand(comando2);
	                                      }
	                                      else
	                                      {
	                                         player.performCommand(comando);
	                                      }
	                                      // Cooldown is read on each run, and a missing key reads
	                                      // as 0. Both 0 and -1 turn the cooldown off; any other
	                                      // value becomes the starting count in seconds.
	                                      int cooldown = this.getConfig().getInt("Cooldown");
	                                      if(cooldown != 0 && cooldown != -1)
	                                      {
	                                          cooldownlist.put(player, cooldown);
	                                          // The task and its count are stored under the same
	                                          // player key, so the task can find and clear both
	                                          // when it ends.
	                                          cooldowntask.put(player,new BukkitRunnable()
	                                          {
	                                              public void run()
	                                              {
	                                                  // Each run takes one second off the count. With
	                                                  // Cooldown 3 the count goes 3, 2, 1, 0, and at 0
	                                                  // both entries are removed and the task stops, so
	                                                  // the player can use /rc cmd again after about three
	                                                  // seconds.
	                                                  cooldownlist.put(player,cooldownlist.get(player)-1);
	                                                  if(cooldownlist.get(player)==0){
	                                                      cooldownlist.remove(player);
	                                                      cooldowntask.remove(player);
	                                                      cancel();
	                                                  }
	                                              }

	                                          });
	                                          // Here this is the plugin, not the task. The first
	                                          // run comes after 20 ticks and then every 20 ticks,
	                                          // one second apiece at the normal tick rate.
	                                          cooldowntask.get(player).runTaskTimer(this,20,20);
	                                      }
	                              }
	            
	            
	                              else if(ls.size() == 0)
	                              {
	                                 sender.sendMessage(ChatColor.RED+ "Nessun Comando Presente nella Lista selezionata");
	                              }
	                           }
	                                    
	                        }
	                        if(verifica == 0)
	                        {
	                           sender.sendMessage(ChatColor.RED + "Non esiste nessuna lista con questo nome");
	                        }
	               }
	            }
	            else
	            {
	               sender.sendMessage(ChatColor.RED + "Non hai i permessi per eseguire il comando");
	            }
	         }
	      
	         // Only bare /rc list enters here. Longer forms fall through to the info, remove and
	         // add branches below.
	         if(cmd.getName().equalsIgnoreCase("rc") && args[0].equalsIgnoreCase("list") && args.length == 1) //COMANDO "RandomCommand List"
	         {
	            if(sender.hasPermission("randomcommand.list") && args.length <=1)
	            {
	               // liste stays null until the first shown key, which lets the loop put a comma
	               // only between names. Keys a, default and b give a, b.
	               String liste = null;
	               for(String key : this.getConfig().getConfigurationSection("Liste").getKeys(true))
	               {
	                  if(key != null && !"default".equals(key))
	                  {
	                     if(liste != null)
	                     {  
	                        liste = liste + ", " + key;
	                     }
	                     else if(liste == null)
	                     {
	                        liste = key;
	                     }
	                  }
	               }      
	               // Null means no key other than default was found under Liste.
	               if(liste != null)
	               {
	                sender.sendMessage(ChatColor.GREEN + "========================");
	                sender.sendMessage(ChatColor.GOLD + "Liste presenti :");
	                sender.sendMessage(ChatColor.AQUA + liste);  
	                sender.sendMessage(ChatColor.GREEN + "========================");
	               }
	               else
	               {
	                  sender.sendMessage(ChatColor.RED + "Liste non presenti o vuote");
	               }
	            }
	            else
	            {
	               sender.sendMessage(ChatColor.RED + "Non hai i permessi per eseguire il comando");
	            }
	         }
	         // No permission is checked, so any player can see the version.
	         if(cmd.getName().equalsIgnoreCase("rc") && args[0].equalsIgnoreCase("ver")) //COMANDO "RandomCommand Ver"
	         {
	            String versione = this.getDescription().getVersion();
	            sender.sendMessage(ChatColor.GREEN + "========================");
	            sender.sendMessage("");
	            sender.sendMessage(ChatColor.GOLD + "     RandomCommand v." + ChatColor.DARK_AQUA + versione);
	            sender.sendMessage("");
	            sender.sendMessage(ChatColor.GREEN + "========================");
	         }
	           //Info List command
	         if(cmd.getName().equalsIgnoreCase("rc") && args[0].equalsIgnoreCase("list") && args.length >=2 && args.length<=3) //COMANDO "RandomCommand List Info"
	         {
	            // The listing runs only for info followed by exactly one list name. player is
	            // non-null here because consoles have already returned.
	            if(args[1].equalsIgnoreCase("info") && args.length ==3  && player.hasPermission("randomcommand.list.info"))
	            {
	               int verifica=0;
	               String lista = args[2];
	               for(String key : this.getConfig().getConfigurationSection("Liste").getKeys(true))
	               {
	                  if(key != null && !"default".equals(key) && key.equals(lista))
	                  {
	                     verifica=1;
	                     List<String> liste = (List<String>)this.getConfig().getList("Liste." + key);
	                     if(liste.size() > 0)
	                     {
	                        for(String elemento: liste)
	                        {
	                           // The ID shown is the list index that the remove branch uses.
	                           // Clicking the line puts /rc list remove with the list name and
	                           // that ID into the chat box without sending it.
	                           int id = liste.indexOf(elemento);
	                           TextComponent message = new TextComponent(ChatColor.DARK_AQUA + "[ID]: " + id + ChatColor.GOLD + " /" + elemento);
	                           message.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/rc list remove " + key + " " + id));
	                           message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click to get in chat and remove").color(ChatColor.DARK_AQUA).bold(true).create()));
	                           player.spigot().sendMessage(message);
	                        }
	                     }
	                     else
	                     {
	                        sender.sendMessage(ChatColor.RED + "List : " + ChatColor.YELLOW + lista + ChatColor.RED + " is empty ");
	                     }
	                  
	                  }
	               }
	               if(verifica==0)
	               {
	                  sender.sendMessage(ChatColor.RED + "No list found with this name");
	               }
	            }
	            else if(args[1].equalsIgnoreCase("info") && args.length != 3)
	            {
	               sender.sendMessage(ChatColor.RED + "Correct usage : /rc list info <List Name>");
	            }
	         }
	         if(cmd.getName().equals("rc") && args[0].equalsIgnoreCase("list") && args.length >=2 && args.length <=4) //COMANDO "RandomCommand List Remove"
	         {
	            // remove needs exactly four arguments, because this branch caps the count at four:
	            // /rc list remove name ID.
	            if(args[1].equalsIgnoreCase("remove") && args.length >=4 && player.hasPermission("randomcommand.list.remove"))
	            {
	               String lista = args[2];
	               int verifica=0;
	               for(String key : this.getConfig().getConfigurationSection("Liste").getKeys(true))
	               {
	                  if(key != null && !"default".equals(key) && key.equals(lista))
	                  {
	                     verifica=1;
	                     List<String> liste = (List<String>)this.getConfig().getList("Liste." + lista);
	                     int id = -1;
	                     // A non-numeric ID stays -1, so the range check below answers "Wrong ID".
	                     try
	                     {
	                        id = Integer.parseInt(args[3]);
	                     }
	                     catch(NumberFormatException e)
	                     {
	                     }
	                     if(liste.size() > 0)
	                     {
	                        // The list is read again as strings. Because id is an int, remove(id)
	                        // below takes the remove(int) overload, which removes by position, not
	                        // by value.
	                        List<String> nuova = this.getConfig().getStringList("Liste." + lista);
	                        // The test amounts to id < size. With three entries, IDs 0 to 2 are
	                        // removed, while 3 or a non-numeric -1 gives Wrong ID.
	                        if(id >= 0 && id+1<=nuova.size())
	                        {
	                           nuova.remove(id);
	                           // set updates the in-memory config and saveConfig writes it to
	                           // disk, so the removal survives a later reload.
	                           this.getConfig().set("Liste." + lista, nuova);
	                           sender.sendMessage(ChatColor.GREEN + "command removed successfully");
	                           saveConfig();
	                        }
	                        else{
	                           sender.sendMessage(ChatColor.RED + "Wrong ID");
	                        }
	                     }
	                  
	                  }
	               }
	               if(verifica==0)
	               {
	                  sender.sendMessage(ChatColor.RED + "No list found with this name");
	               }
	            }
	            else if(args[1].equalsIgnoreCase("remove") && args.length<4)
	            {
	               sender.sendMessage(ChatColor.RED + "Corret usage: /rc list remove <List Name> <ID>");
	            }
	         }
	         // add has no upper limit on arguments, because every word after the list name belongs
	         // to the stored command.
	         if(cmd.getName().equals("rc") && args[0].equalsIgnoreCase("list") && args.length >=2 && args[1].equalsIgnoreCase("add") && args.length >=4 && player.hasPermission("randomcommand.list.add")) //COMANDO "RandomCommand List add"
	         {
	            String lista = args[2];
	            int verifica=0;
	            for(String key : this.getConfig().getConfigurationSection("Liste").getKeys(true))
	            {
	               if(key != null && !"default".equals(key) && key.equals(lista))
	               {
	                  verifica=1;
	                  List<String> liste = (List<String>)this.getConfig().getList("Liste." + lista);
	                  String comando = "";
	                  // Each word is followed by a space, so /rc list add a say hi stores say hi
	                  // with a trailing space.
	                  for(int i = 3; i<args.length; i++)
	                  {
	                     if(comando.equals(""))
	                     {
	                        comando+=args[i] + " ";
	                     }
	                     else
	                     {
	                        comando+=args[i] + " ";
	                     }
	                  }
	                  // liste is the list returned by getList. It is changed here, then set back
	                  // under the same path and saved to disk.
	                  liste.add(comando);
	                  this.getConfig().set("Liste." + lista, liste);
	                  sender.sendMessage(ChatColor.GREEN + "command added successfully");
	                  saveConfig();
	               }
	            }
	            if(verifica==0)
	            {
	               sender.sendMessage(ChatColor.RED + "No list found with this name");
	            }
	         }
	         // Help needs no permission and lists the same subcommands the branches above handle.
	         if(cmd.getName().equals("rc") && args[0].equalsIgnoreCase("help")) //COMANDO "RandomCommand Help"
	         {
	            sender.sendMessage(ChatColor.GOLD + "+--- ["+ChatColor.GREEN + "RandomCommand Help" + ChatColor.GOLD + "] ---+");
	            sender.sendMessage("");
	            sender.sendMessage(ChatColor.DARK_AQUA+"> "+ChatColor.YELLOW+ "/rc :" + ChatColor.GRAY + "  Show Name of Plugin");
	            sender.sendMessage(ChatColor.DARK_AQUA+"> "+ChatColor.YELLOW+ "/rc ver :" +ChatColor.GRAY + "  Show Plugin Verions");
	            sender.sendMessage(ChatColor.DARK_AQUA+"> "+ChatColor.YELLOW+ "/rc list :"  +ChatColor.GRAY + "  Show list in config");
	            sender.sendMessage(ChatColor.DARK_AQUA+"> "+ChatColor.YELLOW+ "/rc list info <list name> :" + ChatColor.GRAY + "  Show command in that list");
	            sender.sendMessage(ChatColor.DARK_AQUA+"> "+ChatColor.YELLOW+ "/rc list add <list name> <command> :" +ChatColor.GRAY + "  Add command to list");
	            sender.sendMessage(ChatColor.DARK_AQUA+"> "+ChatColor.YELLOW+ "/rc list remove <list name> <ID>:" + ChatColor.GRAY + "  Remove command from list, ID can be found by /rc list info <listname>");
	            sender.sendMessage(ChatColor.DARK_AQUA+"> "+ChatColor.YELLOW+ "/rc cmd <list name> :" + ChatColor.GRAY + "  Execute random command from list");
	            sender.sendMessage(ChatColor.DARK_AQUA+"> "+ChatColor.YELLOW+ "/rc reload :" + ChatColor.GRAY + "  Reload config");
	            sender.sendMessage("");
	            sender.sendMessage(ChatColor.GOLD + "+--- ["+ChatColor.GREEN + "RandomCommand Help" + ChatColor.GOLD + "] ---+");
	         }
	         
	         // Every path that does not return earlier ends here. Returning false makes Bukkit
	         // show the usage text, so that is kept for a subcommand that no branch above knows.
	         return args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("cmd") || args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("ver") || args[0].equalsIgnoreCase("help");
	      
	   
	   }
   }
