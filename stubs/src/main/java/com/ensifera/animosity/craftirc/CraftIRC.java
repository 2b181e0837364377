// Stand-in for the CraftIRC plug-in: a plug-in of that name, with nothing of IRC in it.
package com.ensifera.animosity.craftirc;

import org.bukkit.plugin.java.JavaPlugin;

public class CraftIRC extends JavaPlugin {
}
