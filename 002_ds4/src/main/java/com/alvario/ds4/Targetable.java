/*
 * Exposes distance plus target and lock-on flags to a targeting system.
 */
package com.alvario.ds4;

public interface Targetable {
	
	public int distanceFromTargeter();
	public boolean isTargeted();
	public boolean isLockedOnTo();
	public void targetOnTo(boolean target);
	public void lockOnTo(boolean lock);
}
