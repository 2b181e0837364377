// Stand-in for a Bukkit entity type.
package org.bukkit.entity;

public interface CaveSpider extends Spider {}
