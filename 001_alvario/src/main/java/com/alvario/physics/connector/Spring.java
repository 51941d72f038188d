package com.alvario.physics.connector;

import com.zenretra.jglib.util.FPMath;
import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;

public class Spring {
	private Entity[] endPoints = new Entity[2];
	
	private float k = 0.15f;
	private float d = 0.90f;
	
	private int L;
	
	private Vector3i distance = new Vector3i();
	private Vector3i relativeVelocity = new Vector3i();
	private Vector3i f1 = new Vector3i();
	private Vector3i f2 = new Vector3i();
	
	public Spring(Entity one, Entity two, int L) {
		endPoints[0] = one;
		endPoints[1] = two;
		
		this.L = L;

		Vector3i.sub(endPoints[0].position,endPoints[1].position,distance);
	}

	public void tick() {
		// subtract the positions to get a vector between them.
		Vector3i.sub(endPoints[0].position, endPoints[1].position, distance);

		// use the vector as the direction of force to apply.
		f1.set(distance);
		
		int fs = (int) ( (distance.length() - L) * -k);
		
		// get the relative velocity of the end points
		Vector3i.sub(endPoints[0].velocity,endPoints[1].velocity, relativeVelocity);
		int fd = FPMath.fpValue(d);
		
		// apply the spring force and damping to the first end point.
		f1.normalize();
		f1.scale(fs);
		Vector3i.add(endPoints[0].velocity, f1, endPoints[0].velocity);
		endPoints[0].velocity.scale(fd);
	}
}
