// Stand-in for the server API's Skeleton.
package org.bukkit.entity;

public interface Skeleton extends Monster {
	SkeletonType getSkeletonType();

	enum SkeletonType {
		NORMAL, WITHER
	}
}
