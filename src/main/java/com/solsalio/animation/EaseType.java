package com.solsalio.animation;

/**
 * The ease type indicates where the easing animation gets applied.
 */
public enum EaseType {

    /**
     * IN eases at the start, OUT at the end, INOUT at both.
     */
    IN, OUT, INOUT

}
