package com.beldatra.mnkp;

/** The props in use; while a flag is set, its effect around the actor keeps looping. */
public class Prop {
	static boolean ciTieFlag;
	static boolean flyFlag;
	static boolean hudunFlag;
	static boolean wudiFlag;
}
