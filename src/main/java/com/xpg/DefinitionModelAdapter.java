package com.xpg;

/**
 * The values every model keeps. isOpen starts false, so nothing is sent before
 * resumeSendRemoteData.
 */
public abstract class DefinitionModelAdapter implements DefinitionModel {
	protected float pitch;
	protected float yaw;
	protected float rotor;
	protected float trimer;
	protected boolean isOpen;
}
