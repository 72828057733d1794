package com.xpg;

/**
 * A model of the remote-controlled vehicle: the filters turn control input into the values it
 * keeps, and the send methods hand those values to the link.
 */
public interface DefinitionModel {
	public void filterPitchByY(float pitch);

	public void filterPitch(float pitch);

	public void filterYawByX(float yaw);

	public void filterYaw(float yaw);

	public void filterRotor(float rotor);

	public void filterTrimer(float trimer);

	public void reset();

	public void resetRotor();

	public void resetDirection();

	public void sendResetRemoteData();

	public void sendRemoteData();

	public void pauseSendRemoteData();

	public void resumeSendRemoteData();
}
