// Stand-in for the server API's CaveSpider.
package org.bukkit.entity;

public interface CaveSpider extends Spider {
}
