package com.solsalio.View;

/**
 * Lifecycle of a panel slide, from touch or tap to settled.
 */
public enum PanelState {
	ABOUT_TO_ANIMATE, // Prepare to animate the content view.
	ANIMATING, // Animation is playing.
	READY, // Animation does not need to be played.
	TRACKING, // Panel is tracking touch events
	FLYING; // Panel is flying (as from a touch gesture)
}
