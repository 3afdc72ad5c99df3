/*
 * Declares an empty class that has no fields, constants or methods.
 */
package com.solsalio.animation;

public class AnimationConstants {
}
