/*
 * Callback interface that receives two float triples, accelerometer values and rates.
 */
package com.landatia.components.delegate;

public interface AccelerometerManagerDelegate {
	void updateAccelerometer(float vX, float vY, float vZ);

	void updateAcceration(float rateX, float rateY, float rateZ);

}
